package com.demo.youtubetest.api.handler;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.demo.youtubetest.YTApplication;
import com.demo.youtubetest.api.model.response.IPInfo;
import com.demo.youtubetest.api.model.response.SearchObject;
import com.demo.youtubetest.api.model.response.YTError;
import com.demo.youtubetest.api.utils.APIConstants;
import com.demo.youtubetest.api.utils.RequestParamBuilder;
import com.demo.youtubetest.api.utils.ResponseBehavior;
import com.demo.youtubetest.utils.LogUtils;
import com.demo.youtubetest.utils.NetworkHandler;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.util.concurrent.ExecutionException;

/**
 * Base for request handlers: builds Ion requests, parses JSON replies and reports the result
 * through a ResultReceiver.
 */
public abstract class BasicIntentHandler {
	private static final String TAG = BasicIntentHandler.class.getSimpleName();

	public static final String EXTRA_PARAM_REQUEST = "EXTRA_PARAM_REQUEST";
	public static final String EXTRA_PARAM_RESPONSE = "EXTRA_PARAM_RESPONSE";
	/**
	 * Result codes passed to ResultReceiver.send.
	 */
	public static final int SUCCESS_RESPONSE = 0;
	public static final int FAILURE_RESPONSE = 1;

	/**
	 * Before any sendUpdate this reads 0, the same as SUCCESS_RESPONSE.
	 */
	private int mResult;
	private ResultReceiver mCallback = null;

	public abstract void doExecute(Intent intent, Application context, ResultReceiver receiver);

	/**
	 * The receiver is stored before doExecute so that sendUpdate calls inside it reach the caller.
	 */
	public final void execute(Intent intent, Application context,
			ResultReceiver receiver) {
		this.mCallback = receiver;
		doExecute(intent, context, receiver);
	}

	protected int getResult() {
		return this.mResult;
	}

	/**
	 * The code is recorded even without a receiver, so getResult() still reflects it.
	 */
	protected void sendUpdate(int result, Bundle bundle) {
		this.mResult = result;
		if (mCallback != null)
			this.mCallback.send(mResult, bundle);
	}

	/**
	 * Make basic ion, set need parameters
	 * 
	 * @param url
	 * @return
	 */
	protected Builders.Any.B makeBasicIonParam(String url) {
		// A local tag so Ion's log lines carry the URL.
		String TAG = "Ion request : " + url;
		LogUtils.LOGI("makeBasicIonParam", "Url : " + url);
		// When isConnectedFast is false, LONG_TIMEOUT is used instead of STANDARD_TIMEOUT.
		return Ion
				.with(getApp().getApplicationContext())
				.load(url)
				.setTimeout(NetworkHandler.isConnectedFast(getApp().getApplicationContext()) ? APIConstants.STANDARD_TIMEOUT
						: APIConstants.LONG_TIMEOUT).setLogging(TAG, Log.DEBUG);
	}

	/**
	 * Return a RequestParamBuilder from intent
	 * 
	 * @param intent
	 * @return
	 */
	protected RequestParamBuilder getParamBuilderFromIntent(Intent intent) {
		// Callers expect a RequestParamBuilder under EXTRA_PARAM_REQUEST; without one this returns
		// null.
		RequestParamBuilder builder = (RequestParamBuilder) intent
				.getSerializableExtra(EXTRA_PARAM_REQUEST);
		LogUtils.LOGI(TAG, "RequestParamBuilder : " + builder);
		return builder;
	}

	/**
	 * Return object from Response<JsonObject>, returns either from error or
	 * response
	 * 
	 * @param response
	 * @param object
	 * @return
	 */
	protected <T extends ResponseBehavior> T getResponseObject(
			Response<JsonObject> response, T object) throws ExecutionException {
		// A top-level "error" member fills only the error. Otherwise the whole reply is parsed
		// into a new instance of the argument's runtime class and set as its result. A request
		// that failed without a reply, such as a timeout, throws as the handlers expect.
		JsonObject jsonObject = response.getResult();
		if (jsonObject == null)
			throw new ExecutionException(response.getException());
		LogUtils.LOGI(TAG, "JsonObject : " + jsonObject.toString());
		JsonElement error = jsonObject.get("error");
		if (error != null)
			object.setError(new Gson().fromJson(error.getAsJsonObject().toString()
					.trim(), YTError.class));
		else
			object.setResult(new Gson().fromJson(jsonObject.toString().trim(),
					object.getClass()));
		return object;
	}

	// //////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Handlers //////////////////////////////
	// //////////////////////////////////////////////////////////////////////

	/**
	 * Default search handler
	 */
	protected SearchObject searchObjHandler(
			Future<Response<JsonObject>> result, RequestParamBuilder builder) {
		SearchObject data = null;
		try {
			// On interruption or a failed request the exception is logged and null is returned;
			// caching happens only when the builder asks.
			data = getResponseObject(result.get(), new SearchObject());
			if (builder.getIsCacheData())
				data.cache();
		} catch (InterruptedException | ExecutionException e) {
			LogUtils.LOGE(TAG, "Exception : " + e.getMessage());
		}
		return data;
	}

	/**
	 * Handl default ip info
	 */
	protected Bundle ipInfoHandler(Future<Response<JsonObject>> result,
			Bundle bundle, RequestParamBuilder builder) {
		try {
			// On failure the bundle comes back without EXTRA_PARAM_RESPONSE, so a fresh bundle
			// stays empty and the caller reports failure.
			IPInfo data = getResponseObject(result.get(), new IPInfo());
			bundle.putSerializable(EXTRA_PARAM_RESPONSE, data);
			if (builder.getIsCacheData())
				data.cache();
		} catch (InterruptedException | ExecutionException e) {
			LogUtils.LOGE(TAG, "Exception : " + e.getMessage());
		}

		return bundle;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////// Getter methods
	// ///////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////

	protected YTApplication getApp() {
		return YTApplication.getApplication();
	}

}
