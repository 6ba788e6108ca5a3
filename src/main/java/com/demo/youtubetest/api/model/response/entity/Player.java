/*
 * Model of an item's player part, holding the embed HTML string, which is null when the reply
 * omits it.
 */
package com.demo.youtubetest.api.model.response.entity;

import java.io.Serializable;

public class Player implements Serializable {

	private String embedHtml;

	public String getEmbedHtml() {
		return embedHtml;
	}

	@Override
	public String toString() {
		return "Player{" + "embedHtml='" + embedHtml + '\'' + '}';
	}

}
