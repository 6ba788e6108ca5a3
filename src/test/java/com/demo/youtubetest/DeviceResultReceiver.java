package com.demo.youtubetest;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * ResultReceiver as on a device: a result sent from another thread reaches onReceiveResult on the
 * receiver's handler (Robolectric's own shadow calls it at once, on the sending thread).
 */
@Implements(ResultReceiver.class)
public class DeviceResultReceiver {

	@RealObject
	private ResultReceiver receiver;

	@Implementation
	protected void send(final int resultCode, final Bundle resultData) {
		Runnable receive = () -> ReflectionHelpers.callInstanceMethod(receiver, "onReceiveResult",
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
		Handler handler = ReflectionHelpers.getField(receiver, "mHandler");
		if (handler != null) {
			handler.post(receive);
		} else {
			receive.run();
		}
	}
}
