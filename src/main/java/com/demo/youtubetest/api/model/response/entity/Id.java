/*
 * Serializable model of an id holding a kind and a channel id, both null when the JSON lacks them.
 */
package com.demo.youtubetest.api.model.response.entity;

import java.io.Serializable;

public class Id implements Serializable {
	private String kind;
	private String channelId;

	public String getKind() {
		return kind;
	}

	public String getChannelId() {
		return channelId;
	}

	@Override
	public String toString() {
		return "Id{" + "kind='" + kind + '\'' + ", channelId='" + channelId
				+ '\'' + '}';
	}

}
