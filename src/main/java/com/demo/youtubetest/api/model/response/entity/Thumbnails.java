/*
 * Model of a thumbnail set with medium and high sizes, each a ThumbUrl and null when absent.
 */
package com.demo.youtubetest.api.model.response.entity;

import java.io.Serializable;

public class Thumbnails implements Serializable {

	private ThumbUrl medium;
	private ThumbUrl high;

	public ThumbUrl getMedium() {
		return medium;
	}

	public ThumbUrl getHigh() {
		return high;
	}

	@Override
	public String toString() {
		return "Thumbnails{" + "medium=" + medium + ", high=" + high + '}';
	}

}
