/*
 * Application class that installs MultiDex as its base context attaches, stores itself in a static
 * field in onCreate, and lazily creates one shared RequestServiceHelper and one SecurePreferences.
 * getApiHelper builds the helper from getApplication(), so it relies on onCreate having already
 * run.
 */
package com.demo.youtubetest;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.demo.youtubetest.api.service.RequestServiceHelper;
import com.securepreferences.SecurePreferences;

public class YTApplication extends MultiDexApplication {

	private static final String	           TAG							  = YTApplication.class.getSimpleName();

	private static YTApplication mYTApplication								   = null;
	private static volatile RequestServiceHelper	mRequestServiceHelper		   = null;
	private SecurePreferences	mSecurePrefs								   = null;

	public static synchronized YTApplication getApplication() {
		return mYTApplication;
	}

	/**
	 * Double-checked creation: the volatile field lets a thread that skips the inner lock see a
	 * fully built helper, and the method's own class lock adds the outer exclusion.
	 */
	public  static synchronized RequestServiceHelper getApiHelper() {
		if (mRequestServiceHelper == null) {
			synchronized (RequestServiceHelper.class) {
				if (mRequestServiceHelper == null) {
					mRequestServiceHelper = new RequestServiceHelper(getApplication());
				}
			}
		}

		return mRequestServiceHelper;
	}

	/**
	 * Returns the SecurePreferences instance, built on the first call and reused after that.
	 */
	public SharedPreferences getSharedPreferences() {
		if (mSecurePrefs == null) {
			mSecurePrefs = 	new SecurePreferences(this);
		}
		return mSecurePrefs;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mYTApplication = this;
	}
}
