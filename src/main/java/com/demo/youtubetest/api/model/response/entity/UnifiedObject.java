/*
 * One entry of a SearchObject's items, shared by the search, playlist, activity and video replies.
 * Gson fills whichever of id, snippet, player and contentDetails the reply holds.
 */
package com.demo.youtubetest.api.model.response.entity;

import com.demo.youtubetest.api.model.response.BaseResponse;

public class UnifiedObject extends BaseResponse {

	/**
	 * Typed as Object so Gson accepts either a string or a nested object, giving a String or a
	 * map; callers must check the runtime type.
	 */
	private Object id;
	private Snippet snippet;
	private Player player;
	private ContentDetails contentDetails;

	public Object getId() {
		return id;
	}

	public Player getPlayer() {
		return player;
	}

	public Snippet getSnippet() {
		return snippet;
	}

	public ContentDetails getContentDetails() {
		return contentDetails;
	}

	@Override
	public String toString() {
		return "UnifiedObject{" + "id=" + id + ", snippet=" + snippet
				+ ", player=" + player + ", contentDetails=" + contentDetails
				+ '}';
	}
}
