/*
 * Gson model for an item's contentDetails: an item count plus optional bulletin, upload and like
 * parts. Each part is null when absent, and itemCount defaults to 0.
 */
package com.demo.youtubetest.api.model.response.entity;

import java.io.Serializable;

public class ContentDetails implements Serializable {
	private int itemCount;
	private bulletin bulletin;
	private Upload upload;
	private Like like;

	public int getItemCount() {
		return itemCount;
	}

	public Upload getUpload() {
		return upload;
	}

	public Like getLike() {
		return like;
	}

	public bulletin getBulletin() {
		return bulletin;
	}

	@Override
	public String toString() {
		return "ContentDetails{" + "itemCount=" + itemCount + "bulletin="
				+ bulletin + "upload" + upload + '}';
	}

}
