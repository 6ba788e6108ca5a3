package com.demo.youtubetest.api.utils;

import java.io.Serializable;

/**
 * One request as it travels to RequestService: the URL, the action that routes it, the retries
 * left on an error reply (null for none) and whether the reply is cached.
 */
public class RequestParamBuilder implements Serializable {

	private final String url;
	private final String action;
	private Integer tryCount;
	private boolean isCacheData;

	public RequestParamBuilder(String action, String url) {
		this.action = action;
		this.url = url;
	}

	public RequestParamBuilder setTryCount(Integer tryCount) {
		this.tryCount = tryCount;
		return this;
	}

	public RequestParamBuilder setIsCacheData(boolean isCacheData) {
		this.isCacheData = isCacheData;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public String getAction() {
		return action;
	}

	public Integer getTryCount() {
		return tryCount;
	}

	public boolean getIsCacheData() {
		return isCacheData;
	}

	@Override
	public String toString() {
		return "RequestParamBuilder{" + "action='" + action + '\'' + ", url='" + url + '\''
				+ ", tryCount=" + tryCount + ", isCacheData=" + isCacheData + '}';
	}
}
