/*
 * Model of a like entry, pointing to a video through ResourceId.
 */
package com.demo.youtubetest.api.model.response.entity;

import java.io.Serializable;

public class Like implements Serializable {

	private ResourceId resourceId;

	public ResourceId getResourceId() {
		return resourceId;
	}

}
