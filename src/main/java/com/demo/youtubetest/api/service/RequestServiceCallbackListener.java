package com.demo.youtubetest.api.service;

import com.demo.youtubetest.api.OnRequestResponseListener;

/**
 * Receives the result of every request sent through RequestServiceHelper.
 */
public interface RequestServiceCallbackListener extends OnRequestResponseListener {
}
