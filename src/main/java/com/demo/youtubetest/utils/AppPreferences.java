/*
 * Static accessors over the application's shared SharedPreferences store, reached through
 * YTApplication. They hold a country code, a country, a playlist id and a set of subscriber
 * strings. Each getter returns null when its key was never saved. Saving the country also clicks a
 * static view in BaseActivity, which ties that call to the activity being set up.
 */
package com.demo.youtubetest.utils;

import android.content.SharedPreferences;

import com.demo.youtubetest.YTApplication;
import com.demo.youtubetest.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppPreferences {

    private static final String TAG = AppPreferences.class.getSimpleName();

    public static void saveUserISOAlpha2(String userISOAlpha2) {
        LogUtils.LOGI(TAG, "saveUserISOAlpha2 : UserISOAlpha2 : " + userISOAlpha2);

        SharedPreferences.Editor editor = YTApplication.getApplication().getSharedPreferences().edit();
        editor.putString(Constants.PREFERENCES_USER_ISO_ALPHA_2, userISOAlpha2);
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

    public static String getUserISOAlpha2() {
        String userISOAlpha2 = YTApplication
                .getApplication()
                .getSharedPreferences()
                .getString(Constants.PREFERENCES_USER_ISO_ALPHA_2, null);

        LogUtils.LOGI(TAG, "getUserISOAlpha2 : UserISOAlpha2 : " + userISOAlpha2);

        return userISOAlpha2;
    }

    public static void saveUserCountry(String country) {
        LogUtils.LOGI(TAG, "saveUserISOAlpha2 : UserISOAlpha2 : " + country);

        SharedPreferences.Editor editor = YTApplication.getApplication().getSharedPreferences().edit();
        editor.putString(Constants.PREFERENCES_USER_COUNTRY, country);
        editor.apply();
        // Requires BaseActivity.countryPlaylistSearch to be set, otherwise this throws a
        // NullPointerException after the value is stored.
        BaseActivity.countryPlaylistSearch.performClick();

    }

    public static String getUserCountry() {
        String country = YTApplication
                .getApplication()
                .getSharedPreferences()
                .getString(Constants.PREFERENCES_USER_COUNTRY, null);

        LogUtils.LOGI(TAG, "getUserISOAlpha2 : UserISOAlpha2 : " + country);

        return country;
    }

    public static void saveCountryPlaylist(String playlistId) {

        SharedPreferences.Editor editor = YTApplication.getApplication().getSharedPreferences().edit();
        editor.putString(Constants.PREFERENCES_LIST_COUNTRY, playlistId);
        editor.apply();
    }

    public static String getCountryPlaylist() {
        String playlistId = YTApplication
                .getApplication()
                .getSharedPreferences()
                .getString(Constants.PREFERENCES_LIST_COUNTRY, null);

        LogUtils.LOGI(TAG, "getUserISOAlpha2 : UserISOAlpha2 : " + playlistId);

        return playlistId;
    }

    public static void savePlaylistsSubscribers(ArrayList<String> subscribers) {

        SharedPreferences prefs = YTApplication.getApplication().getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        // Storing the list as a set drops duplicates and order. For example, ["a","b","a"] comes
        // back as two entries in any order. A null list throws on addAll.
        Set<String> set = new HashSet<>();
        set.addAll(subscribers);
        edit.putStringSet(Constants.PREFERENCES_SUBSCRIBERS_LIST, set);
        // commit writes synchronously and blocks the caller until the disk write finishes.
        edit.commit();

    }

    public static ArrayList<String> getPlaylistsSubscribers() {
        Set<String> set = YTApplication
                .getApplication()
                .getSharedPreferences()
                .getStringSet(Constants.PREFERENCES_SUBSCRIBERS_LIST, null);
        ArrayList<String> subscribers;
        if (set != null) {
            // Copies into a new list so callers never modify the set returned by getStringSet.
            subscribers = new ArrayList<>(set);
        } else {
            // Returns null, not an empty list, when nothing is stored, including after
            // deletePlaylistsSubscribers.
            subscribers = null;
        }
        return subscribers;
    }

    public static void deletePlaylistsSubscribers() {
        YTApplication.getApplication().getSharedPreferences().edit().remove(Constants.PREFERENCES_SUBSCRIBERS_LIST).apply();
    }
}
