package com.demo.youtubetest.api.model.response;

import com.demo.youtubetest.api.model.response.entity.PageInfo;
import com.demo.youtubetest.api.utils.ResponseBehavior;

import java.io.Serializable;

/**
 * A reply of the service: either its error or its parsed result, with the paging fields that Gson
 * fills from the reply itself. isHaveError stays null until one of the two is set.
 */
public class BaseResponse implements ResponseBehavior, Serializable {

	private String nextPageToken;
	private PageInfo pageInfo;

	private Boolean isHaveError;
	private YTError error;
	private Object result;

	@Override
	public void setError(YTError error) {
		this.error = error;
		this.isHaveError = true;
	}

	@Override
	public void setResult(Object result) {
		this.result = result;
		this.isHaveError = false;
	}

	/** Stores what the reply holds for later use; most replies keep nothing. */
	@Override
	public void cache() {
	}

	public Boolean isHaveError() {
		return isHaveError;
	}

	public YTError getError() {
		return error;
	}

	public Object getResult() {
		return result;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}
}
