/*
 * Model of a bulletin entry, pointing to a video through ResourceId; its toString labels it
 * Bulletin.
 */
package com.demo.youtubetest.api.model.response.entity;

import java.io.Serializable;

public class bulletin implements Serializable {

	private ResourceId resourceId;

	public ResourceId getResourceId() {
		return resourceId;
	}

	@Override
	public String toString() {
		return "Bulletin{" + "resourceId=" + resourceId + '}';
	}

}
