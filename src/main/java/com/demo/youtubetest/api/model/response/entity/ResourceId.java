/*
 * Model naming a video by id; bulletin and Like reach their video through it.
 */
package com.demo.youtubetest.api.model.response.entity;

import java.io.Serializable;

public class ResourceId implements Serializable {

	private String videoId;

	public String getVideoId() {
		return videoId;
	}

	@Override
	public String toString() {
		return "ResourceId{" + "videoId='" + videoId + '\'' + '}';
	}

}
