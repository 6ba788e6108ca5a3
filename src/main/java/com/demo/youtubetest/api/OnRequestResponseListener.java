/*
 * Callback for receiving a request's result code and result bundle, with its request code and
 * intent.
 */
package com.demo.youtubetest.api;

import android.content.Intent;
import android.os.Bundle;

public interface OnRequestResponseListener {
	public void onServiceCallback(int requestCode, Intent i,
			int resultCode, Bundle resultData);
}
