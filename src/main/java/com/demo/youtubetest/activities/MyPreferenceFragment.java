/*
 * Preference fragment for SettingActivity that loads the settings XML, wires up the sign_in item
 * and titles it from the saved authorization state. It writes signIn and jsonString straight into
 * fields of the host activity, so SettingActivity must host it, or the cast throws
 * ClassCastException. With no saved state it also clears MyVideoFragment.ChannelListId and the
 * stored playlists and subscribers.
 */
package com.demo.youtubetest.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.demo.youtubetest.R;
import com.demo.youtubetest.fragments.MyVideoFragment;
import com.demo.youtubetest.utils.AppPreferences;

public class MyPreferenceFragment extends PreferenceFragment {


    private SettingActivity settingActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        settingActivity = (SettingActivity) getActivity();
        // Read before the XML is loaded. addSignInListener looks it up again once the preferences
        // exist.
        settingActivity.signIn = findPreference("sign_in");

        // Clears any current screen so that inflating the resource builds a new screen rather than
        // adding to an existing one.
        setPreferenceScreen(null);

        addPreferencesFromResource(R.xml.xml);

        // Must follow the XML load, since sign_in exists only after inflation.
        addSignInListener();
        
        // A null AUTH_STATE in the private AuthStatePreference file means signed out. The click
        // listener reads jsonString when it is clicked, so it sees this value even though it was
        // attached earlier.
        settingActivity.jsonString = settingActivity.getSharedPreferences("AuthStatePreference", Context.MODE_PRIVATE).getString("AUTH_STATE", null);

        if(settingActivity.jsonString != null) {
            
            settingActivity.signIn.setTitle("Sign out");

        } else {
            
            settingActivity.signIn.setTitle("Sign in");
            MyVideoFragment.ChannelListId = null;

            AppPreferences.deletePlaylistsSubscribers();
        }
    }


    private void addSignInListener() {

        settingActivity.signIn = findPreference("sign_in");
        settingActivity.signIn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference pref) {
                // Signing in starts the authorization. Signing out returns isSign=false to
                // the caller and closes the settings screen.
                if(settingActivity.jsonString == null) {
                	  MainActivity.AuthorizeListener.startAuthorization();
                } else {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isSign", false);
                    settingActivity.setResult(SettingActivity.RESULT_OK, mIntent);
                    settingActivity.finish();                	
                }
                return true;
            }

        });
    }

}
