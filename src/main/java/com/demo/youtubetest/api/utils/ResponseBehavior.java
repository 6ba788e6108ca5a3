package com.demo.youtubetest.api.utils;

import com.demo.youtubetest.api.model.response.YTError;

/**
 * A reply is either an error or a parsed result.
 */
public interface ResponseBehavior {
	void setError(YTError error);

	void setResult(Object result);

	void cache();
}
