package com.demo.youtubetest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Does the device's part that Robolectric leaves out, and nothing more: runs the services the app
 * starts and reports them as running, plays the browser for sign-in, and lets time pass. It also
 * starts the stand-in of the outside services and points the app at it.
 */
public final class Host {

	private static final String BROWSER = "org.example.browser";
	private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private static int startId;

	public static StandInServer server;
	private static Map<String, Integer> hitsBefore;

	private Host() {
	}

	/** How many requests for the path the stand-in has served in this test. */
	public static int hits(String path) {
		return server.hits.getOrDefault(path, 0) - hitsBefore.getOrDefault(path, 0);
	}

	/** Call first in every test: a fresh device with the stand-in reachable. */
	public static void start() throws Exception {
		// The app runs on Android's VM: libraries take their Android paths (Retrofit's callbacks
		// on the main thread).
		System.setProperty("java.vm.name", "Dalvik");
		server = StandInServer.start();
		// Frames come at the display's pace, one each 16 ms, not all at once.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		hitsBefore = new java.util.HashMap<>(server.hits);
		server.failures.clear();
		services.clear();
		// A new process: the app's statics start empty.
		setStatic("com.demo.youtubetest.YTApplication", "mRequestServiceHelper", null);
		setStatic("com.demo.youtubetest.activities.BaseActivity", "mYouTubePlayerView", null);
		setStatic("com.demo.youtubetest.activities.BaseActivity", "whatFragment", -1);
		setStatic("com.demo.youtubetest.activities.BaseActivity", "CountryMusicPlaylist", null);
		setStatic("com.demo.youtubetest.fragments.MyVideoFragment", "nextChannel", 1);
		setStatic("com.demo.youtubetest.fragments.MyVideoFragment", "ChannelListId", null);
		setStatic("com.demo.youtubetest.fragments.PlayListItemFragment", "mPlaylistItemsPlaylist", null);
		setStatic("com.demo.youtubetest.api.utils.APIConstants", "isSign", false);
		installBrowser();
	}

	/**
	 * Call last in every test: lets the calls still under way finish and their replies reach the
	 * main thread (RequestService's worker, the app's Retrofit and OkHttp calls and its own
	 * threads, and the calls those replies start), then stops the app's services, as a process
	 * that ends. On a device the app's data isn't wiped while a call is in flight.
	 */
	public static void finish() {
		int[] quiet = {0};
		// Quiet twice in a row, so that a call just handed to a pool thread isn't missed.
		waitFor("the calls under way", () -> (callsUnderWay() ? quiet[0] = 0 : ++quiet[0]) >= 2);
		for (String name : new ArrayList<>(services.keySet())) {
			destroy(name);
		}
	}

	private static boolean callsUnderWay() {
		for (ServiceController<? extends Service> service : services.values()) {
			if (service.get() instanceof IntentService) {
				Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
				if (!shadowOf(worker).isIdle()) {
					return true;
				}
			}
		}
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Looper.getMainLooper().getThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				String name = frame.getClassName();
				if (name.startsWith("com.demo.youtubetest") || name.startsWith("okhttp3.RealCall")) {
					return true;
				}
			}
		}
		return false;
	}

	private static void setStatic(String className, String field, Object value) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** A browser app, so that sign-in finds one to open its page in. */
	private static void installBrowser() {
		PackageInfo browser = new PackageInfo();
		browser.packageName = BROWSER;
		browser.applicationInfo = new ApplicationInfo();
		browser.applicationInfo.packageName = BROWSER;
		browser.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
		shadowOf(app().getPackageManager()).installPackage(browser);
		ComponentName activity = new ComponentName(BROWSER, BROWSER + ".Browser");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets time pass, as on a device, and runs the app's services until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long start = System.nanoTime();
		long passed = 0;
		while (true) {
			runServices();
			long now = (System.nanoTime() - start) / 1000000;
			// The clock keeps up with real time, but as on a busy device, frames that can't be
			// drawn in time are dropped rather than run late.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, Math.max(1, now - passed))));
			passed = now;
			if (condition.getAsBoolean()) {
				return;
			}
			if (now > 20000) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts and stops the services the app asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static void runServices() {
		ShadowApplication shadow = shadowOf(app());
		for (Intent intent; (intent = shadow.getNextStoppedService()) != null; ) {
			destroy(intent.getComponent().getClassName());
		}
		for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				try {
					controller = Robolectric.buildService(
							(Class<? extends Service>) Class.forName(name), intent).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				services.put(name, controller);
				reportRunning();
			}
			controller.withIntent(intent).startCommand(0, ++startId);
		}
		for (String name : new ArrayList<>(services.keySet())) {
			Service service = services.get(name).get();
			if (!(service instanceof IntentService) && shadowOf(service).isStoppedBySelf()) {
				destroy(name);
			}
		}
	}

	public static Service service(Class<? extends Service> type) {
		ServiceController<? extends Service> controller = services.get(type.getName());
		return controller == null ? null : controller.get();
	}

	private static void destroy(String name) {
		ServiceController<? extends Service> controller = services.remove(name);
		if (controller != null) {
			controller.get().onDestroy();
			reportRunning();
		}
	}

	private static void reportRunning() {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app(), name);
			list.add(info);
		}
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(list);
	}

	/** The next activity the app started, or null. */
	public static Intent nextStartedActivity() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Plays the browser for the sign-in the app started: opens the authorization page on the
	 * stand-in, follows it to the app's redirect and hands that back, as the device routes it.
	 */
	public static void followSignIn(ActivityController<? extends Activity> main) throws Exception {
		Intent start = nextStartedActivity();
		ActivityController<AuthorizationManagementActivity> auth = Robolectric
				.buildActivity(AuthorizationManagementActivity.class, start).setup();
		Intent browse = nextStartedActivity();
		HttpURLConnection page = (HttpURLConnection) new URL(browse.getData().toString()).openConnection();
		page.setInstanceFollowRedirects(false);
		String redirect = page.getHeaderField("Location");
		page.disconnect();
		Robolectric.buildActivity(RedirectUriReceiverActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create();
		auth.pause().newIntent(nextStartedActivity()).resume();
		main.newIntent(nextStartedActivity());
	}
}
