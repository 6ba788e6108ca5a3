/*
 * Covers moving the player into a floating window, and the settings screen. playAndLeave plays a
 * Home video, pauses and stops the activity, and runs pending services, so FastService holds
 * BaseActivity's static player view in its window. The window's first child then reopens the app
 * and its second child closes the window. The settings helpers click the setting menu item, build
 * SettingActivity from the started intent and look up the sign_in preference. The sign-out test
 * seeds stored auth state, subscriptions and isSign first, then feeds the settings result back to
 * MainActivity.
 */
package com.demo.youtubetest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.demo.youtubetest.AppTestBase;
import com.demo.youtubetest.Host;
import com.demo.youtubetest.R;
import com.demo.youtubetest.api.utils.APIConstants;
import com.demo.youtubetest.testing.FastService;
import com.demo.youtubetest.utils.AppPreferences;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The floating player and the settings screen. */
public class FloatingAndSettingsTest extends AppTestBase {

	private void playAndLeave() {
		launch();
		tapRow(screen(), R.id.relative_layout_content, "Broken Road");
		// The state must be PLAYING before leaving; the first test checks it is still PLAYING
		// after the round trip.
		Host.waitFor("the video", () -> activity.STATE == activity.PLAYING);
		main.pause().stop();
		// Services started while leaving run only when driven here.
		Host.runServices();
	}

	@Test
	public void leavingWhilePlayingMovesThePlayerIntoTheWindowAndOpenBringsItBack() {
		playAndLeave();
		// assertSame: the same view object is moved into the window, not recreated.
		assertSame(FastService.window, BaseActivity.mYouTubePlayerView.getParent());
		assertEquals(View.VISIBLE, FastService.window.getVisibility());

		// Child 0 is the open action; its click must start MainActivity with the action "videos".
		FastService.window.getChildAt(0).performClick();
		Intent open = Host.nextStartedActivity();
		assertEquals("videos", open.getAction());
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// Delivers the intent to the existing activity and brings it back; the service must then
		// stop and the player return to linearContainer.
		main.newIntent(open).restart().start().resume();
		Host.waitFor("the player at home", () -> Host.service(FastService.class) == null);
		assertEquals(R.id.linearContainer, ((View) BaseActivity.mYouTubePlayerView.getParent()).getId());
		assertEquals(activity.PLAYING, activity.STATE);
	}

	@Test
	public void closingTheWindowPausesThePlayer() {
		playAndLeave();
		// Child 1 closes the window; 2 is the paused state code.
		FastService.window.getChildAt(1).performClick();
		assertEquals(2, activity.STATE);
	}

	private ActivityController<SettingActivity> openSettings() {
		shadowOf(activity).clickMenuItem(R.id.setting);
		Intent intent = Host.nextStartedActivity();
		// setup runs the whole lifecycle, so the preference fragment exists before signIn looks it
		// up.
		return Robolectric.buildActivity(SettingActivity.class, intent).setup();
	}

	private Preference signIn(SettingActivity settings) {
		// Looked up by the tag "prefer" and the key "sign_in"; both must match what
		// SettingActivity uses.
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("prefer");
		return fragment.findPreference("sign_in");
	}

	@Test
	public void signOutClearsTheStoredSignInAndSubscriptions() {
		// A serialized AuthState under AUTH_STATE plus isSign true make settings offer "Sign out";
		// commit writes synchronously, before launch reads it.
		Host.app().getSharedPreferences(MainActivity.SHARED_PREFERENCES_NAME, 0).edit()
				.putString(MainActivity.AUTH_STATE, new AuthState().jsonSerializeString()).commit();
		AppPreferences.savePlaylistsSubscribers(new java.util.ArrayList<>(Arrays.asList("UCbetaSounds0000000000bb")));
		APIConstants.isSign = true;
		launch();
		SettingActivity settings = openSettings().get();
		Preference signIn = signIn(settings);
		assertEquals("Sign out", signIn.getTitle());
		signIn.getOnPreferenceClickListener().onPreferenceClick(signIn);
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

		// The settings result is handed to MainActivity as an activity result, and only then are
		// isSign, the auth state and the subscriptions expected to be cleared.
		shadowOf(activity).receiveResult(new Intent(activity, SettingActivity.class), Activity.RESULT_OK,
				shadowOf(settings).getResultIntent());
		assertFalse(APIConstants.isSign);
		assertNull(activity.restoreAuthState());
		assertNull(AppPreferences.getPlaylistsSubscribers());
	}

	@Test
	public void recreatedSettingsShowOneList() {
		launch();
		ActivityController<SettingActivity> shown = openSettings();
		Bundle state = new Bundle();
		shown.saveInstanceState(state);
		// Rebuilt from the saved state; exactly one PreferenceFragment is expected, so recreation
		// must not add a second.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shown.getIntent()).setup(state).get();
		int lists = 0;
		for (android.app.Fragment fragment : settings.getFragmentManager().getFragments()) {
			lists += fragment instanceof PreferenceFragment ? 1 : 0;
		}
		assertEquals(1, lists);
	}

	@Test
	public void signInFromSettingsStartsTheBrowserSignIn() {
		launch();
		SettingActivity settings = openSettings().get();
		Preference signIn = signIn(settings);
		assertEquals("Sign in", signIn.getTitle());
		signIn.getOnPreferenceClickListener().onPreferenceClick(signIn);
		// Sign-in goes through AppAuth, whose AuthorizationManagementActivity is started first.
		assertEquals(AuthorizationManagementActivity.class.getName(),
				Host.nextStartedActivity().getComponent().getClassName());
	}
}
