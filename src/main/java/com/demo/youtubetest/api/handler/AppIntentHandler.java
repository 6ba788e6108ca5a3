/*
 * Handles one request intent inside RequestService. It reads the RequestParamBuilder from the
 * intent, fetches its URL through Ion and blocks on the result, then parses the JSON into an
 * IPInfo or a SearchObject. The resulting bundle goes to the ResultReceiver through sendUpdate.
 * The ip-info action goes through ipInfoHandler; the search, playlist, playlist-items, activities
 * and video actions all share getSearchData, which retries on an API error.
 */
package com.demo.youtubetest.api.handler;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.demo.youtubetest.api.model.response.SearchObject;
import com.demo.youtubetest.api.utils.APIConstants;
import com.demo.youtubetest.api.utils.RequestParamBuilder;
import com.demo.youtubetest.utils.LogUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Response;

public class AppIntentHandler extends BasicIntentHandler {
	private static final String TAG = AppIntentHandler.class.getSimpleName();

	@Override
	public void doExecute(Intent intent, Application context,
			ResultReceiver receiver) {
		String action = intent.getAction();
		Bundle data = getData(action, intent);
		// Failure is sent when no action matched (data stays null) or when ip info failed before
		// storing anything (empty bundle).
		if (data != null && !data.isEmpty())
			sendUpdate(SUCCESS_RESPONSE, data);
		else
			sendUpdate(FAILURE_RESPONSE, data);
	}

	/**
	 * Get data from server for the 'action'
	 * 
	 * @param action
	 * @param intent
	 * @return
	 */
	private Bundle getData(String action, Intent intent) {
		Bundle data = null;
		Bundle bundle = new Bundle();
		LogUtils.LOGI(TAG, "Get data.");

		if (APIConstants.isActionIpInfo(action))
			data = getIpInfoData(getParamBuilderFromIntent(intent), bundle);
		else if (APIConstants.isActionSearch(action))
			data = getSearchData(getParamBuilderFromIntent(intent), bundle,
					null);
		else if (APIConstants.isActionPlaylist(action))
			data = getSearchData(getParamBuilderFromIntent(intent), bundle,
					null);
		else if (APIConstants.isActionPlaylistItems(action))
			data = getSearchData(getParamBuilderFromIntent(intent), bundle,
					null);
		else if (APIConstants.isActionActivities(action))
			data = getSearchData(getParamBuilderFromIntent(intent), bundle,
					null);
		else if (APIConstants.isActionVideo(action))
			data = getSearchData(getParamBuilderFromIntent(intent), bundle,
					null);

		return data;
	}

	/**
	 * A null tryCount marks the first attempt; recursive retries pass the remaining count.
	 */
	private Bundle getSearchData(RequestParamBuilder builder, Bundle bundle,
			Integer tryCount) {
		Future<Response<JsonObject>> result = makeBasicIonParam(
				builder.getUrl()).as(new TypeToken<JsonObject>() {
		}).withResponse();

		SearchObject response = null;
		try {
			response = searchObjHandler(result, builder);
		} finally {
			try {
				// Retry trace with a builder try count of 3: the first call sets 3 and retries,
				// then the calls count down 2, 1 and 0, so up to four requests are made. The
				// innermost response replaces the outer one.
				if (response.isHaveError() != null && builder.getTryCount() != null
						&& response.isHaveError()) {
					LogUtils.LOGI(TAG, "isHaveError. tryCount : " + tryCount);
					if (tryCount == null)
						tryCount = builder.getTryCount();
					else
						--tryCount;
					// Doing retry; its response is the one reported
					if (tryCount > 0)
						response = (SearchObject) getSearchData(builder, bundle, tryCount)
								.getSerializable(EXTRA_PARAM_RESPONSE);
				}
			} catch (NullPointerException e) {
				// A null response from a failed fetch throws here; it is printed and the null
				// response is stored.
				e.printStackTrace();
			}
		}
		bundle.putSerializable(EXTRA_PARAM_RESPONSE, response);
		return bundle;
	}

	private Bundle getIpInfoData(RequestParamBuilder builder, Bundle bundle) {
		Future<Response<JsonObject>> result = makeBasicIonParam(
				builder.getUrl()).as(new TypeToken<JsonObject>() {
		}).withResponse();

		// Unlike search there is no retry; the bundle gains the response only when parsing
		// succeeds.
		return ipInfoHandler(result, bundle, builder);
	}

}
