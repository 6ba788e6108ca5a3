/*
 * Contract for sending a request described by a RequestParamBuilder.
 */
package com.demo.youtubetest.api;

import com.demo.youtubetest.api.utils.RequestParamBuilder;

public interface OnRequestSendListener {
	public abstract void sendRequest(RequestParamBuilder params);
}
