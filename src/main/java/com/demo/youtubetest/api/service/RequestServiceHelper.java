/*
 * Wraps each request in an Intent for RequestService that carries the parameters and a
 * ResultReceiver bound to the main looper. Every send method goes through send with its own
 * request id, which the receiver captures, and the Intent is passed back too, so its action tells
 * listeners which kind of request answered.
 */
package com.demo.youtubetest.api.service;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.demo.youtubetest.api.OnRequestSendListener;
import com.demo.youtubetest.api.RequestService;
import com.demo.youtubetest.api.handler.BasicIntentHandler;
import com.demo.youtubetest.api.utils.RequestParamBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts RequestService for each request and hands its result, on the main thread, to every
 * listener added, with the request id of the screen that asked.
 */
public class RequestServiceHelper implements OnRequestSendListener {

	/**
	 * The id of plain sendRequest calls; each other send method has its own id, and all five must
	 * stay distinct for listeners to filter on them.
	 */
	public static final int REQUEST_ID = 1;
	public static final int REQUEST_ID_LIKE = 1000000;
	public static final int REQUEST_ID_ALL_FRAGMENT = 1000001;
	public static final int REQUEST_ID_SEARCH_FRAGMENT = 1000002;
	public static final int REQUEST_ID_CHANNEL = 1000003;

	private final Application mApplication;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<RequestServiceCallbackListener> mListeners = new ArrayList<>();

	public RequestServiceHelper(Application application) {
		mApplication = application;
	}

	public synchronized void addListener(RequestServiceCallbackListener listener) {
		// contains uses equals, so adding the same listener twice keeps one entry and it is called
		// once per result.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void removeListener(RequestServiceCallbackListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void sendRequest(RequestParamBuilder params) {
		send(REQUEST_ID, params);
	}

	public void sendRequestLike(RequestParamBuilder params) {
		send(REQUEST_ID_LIKE, params);
	}

	public void sendRequestAllFrag(RequestParamBuilder params) {
		send(REQUEST_ID_ALL_FRAGMENT, params);
	}

	public void sendRequestSearchFragment(RequestParamBuilder params) {
		send(REQUEST_ID_SEARCH_FRAGMENT, params);
	}

	public void sendRequestChannelId(RequestParamBuilder params) {
		send(REQUEST_ID_CHANNEL, params);
	}

	private void send(final int requestId, RequestParamBuilder params) {
		final Intent intent = new Intent(mApplication, RequestService.class);
		intent.setAction(params.getAction());
		intent.putExtra(BasicIntentHandler.EXTRA_PARAM_REQUEST, params);
		// Because the receiver is built with mHandler, onReceiveResult runs on the main thread,
		// where listeners may touch views.
		intent.putExtra(RequestService.EXTRA_STATUS_RECEIVER, new ResultReceiver(mHandler) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				List<RequestServiceCallbackListener> listeners;
				// The copy is taken under the lock and the listeners are called outside it, so a
				// listener may add or remove itself during the callback without a
				// ConcurrentModificationException.
				synchronized (RequestServiceHelper.this) {
					listeners = new ArrayList<>(mListeners);
				}
				for (RequestServiceCallbackListener listener : listeners) {
					listener.onServiceCallback(requestId, intent, resultCode, resultData);
				}
			}
		});
		mApplication.startService(intent);
	}
}
