package com.j.velvatix.presentation.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.j.velvatix.R;
import com.j.velvatix.presentation.receiver.AlarmReceiver;

/**
 * Settings: new-episode notifications (sound, vibration), sync frequency and download network,
 * stored in the default preferences under the keys their readers use.
 */
public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The sync alarm is set from this value: reschedule it, or cancel it for "never" (-1).
        if ("sync_frequency".equals(key)) {
            AlarmReceiver.scheduleSync(this);
        }
    }
}
