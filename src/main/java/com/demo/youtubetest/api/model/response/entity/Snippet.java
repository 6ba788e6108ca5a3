/*
 * Holds the snippet part of one item of a YouTube Data API reply, with publishedAt kept as the
 * text received; Gson writes the private fields directly, and Serializable lets it travel inside
 * the serialized replies passed through a Bundle.
 */
package com.demo.youtubetest.api.model.response.entity;

import java.io.Serializable;

/**
 * Gson fills only the members the reply has; the others stay null.
 */
public class Snippet implements Serializable {

	private String title;
	private String description;
	private String channelId;
	private String channelTitle;
	private String publishedAt;
	private Thumbnails thumbnails;
	private ResourceId resourceId;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

	public Thumbnails getThumbnails() {
		return thumbnails;
	}

	public ResourceId getResourceId() {
		return resourceId;
	}

	/**
	 * Leaves out description and thumbnails; a member the reply lacked prints as null.
	 */
	@Override
	public String toString() {
		return "Snippet{" + "title='" + title + '\'' + ", channelId='" + channelId + '\''
				+ ", channelTitle='" + channelTitle + '\'' + ", publishedAt='" + publishedAt + '\''
				+ ", resourceId=" + resourceId + '}';
	}
}
