/*
 * Background IntentService that runs each request intent on its worker thread. It lowers that
 * thread's priority, skips intents without an action and reads the caller's ResultReceiver from
 * the intent. It then hands actions that APIConstants counts as its own to a new AppIntentHandler,
 * which answers through that receiver.
 */
package com.demo.youtubetest.api;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.demo.youtubetest.api.handler.AppIntentHandler;
import com.demo.youtubetest.api.utils.APIConstants;
import com.demo.youtubetest.utils.LogUtils;

public class RequestService extends IntentService {

	private static final String TAG = RequestService.class.getSimpleName();

	public RequestService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		String action = intent.getAction();
		LogUtils.LOGD(TAG, "Action : " + action);

		doAction(action, intent);
	}

	/**
	 * Do action with intent
	 * 
	 * @param action
	 * @param intent
	 **/
	private void doAction(String action, Intent intent) {
		if (!TextUtils.isEmpty(action)) {
			ResultReceiver receiver = getReceiver(intent);
			// A request to owns service
			if (APIConstants.isActionOwn(action))
				new AppIntentHandler().execute(intent, getApplication(),
						receiver);
		}
	}

	/**
	 * Callers put their ResultReceiver under this key; without it the handler still runs but sends
	 * no result, since sendUpdate skips a null receiver.
	 */
	public static final String EXTRA_STATUS_RECEIVER = "com.mpro.playmeb"
			+ ".STATUS_RECEIVER";

	private ResultReceiver getReceiver(Intent intent) {
		return (ResultReceiver) intent.getParcelableExtra(EXTRA_STATUS_RECEIVER);
	}

}
