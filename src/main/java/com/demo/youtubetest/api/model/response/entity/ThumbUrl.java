/*
 * Model of one thumbnail size, holding only its image URL.
 */
package com.demo.youtubetest.api.model.response.entity;

import java.io.Serializable;

public class ThumbUrl implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "ThumbUrl{" + "url='" + url + '\'' + '}';
	}

}
