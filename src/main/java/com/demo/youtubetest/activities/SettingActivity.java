package com.demo.youtubetest.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import com.demo.youtubetest.R;

    /**
     * Hosts MyPreferenceFragment, which fills this activity's package-private jsonString and signIn
     * fields.
     */
    public class SettingActivity extends AppCompatActivity {

    private PreferenceFragment preferFragment;
    String jsonString;
    Preference signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        preferFragment =  new MyPreferenceFragment();

        // PreferenceFragment is a framework fragment, so it needs the platform fragment manager. A
        // recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.setting_container, preferFragment, "prefer").commit();
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
