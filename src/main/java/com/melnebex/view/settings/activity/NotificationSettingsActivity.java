/*
 * Binds one switch per notification channel, here trip finished and trip cancelled. bindSwitch
 * sets each switch from the channel's isChannelEnabled, and on every toggle writes the channel's
 * prefKey in the default shared preferences.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.SwitchCompat;

import com.melnebex.R;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.view.BaseActivity;

/**
 * The notifications the user may turn off: each switch stores its channel's preference, which
 * NotificationUtils reads before it notifies.
 */
public class NotificationSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_settings);
        setTitle(getString(R.string.settings_notifications));
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-notifications", getClass().getSimpleName());

        // Adding a channel takes a switch in the layout and one more bindSwitch call.
        bindSwitch(R.id.switch_notification_trip_finished, NotificationChannelType.TRIP_FINISHED);
        bindSwitch(R.id.switch_notification_trip_cancelled, NotificationChannelType.TRIP_CANCELLED);
    }

    private void bindSwitch(int switchId, NotificationChannelType channelType) {
        SwitchCompat switchCompat = findViewById(switchId);
        // The listener is attached after setChecked, so the initial state is not written back.
        switchCompat.setChecked(channelType.isChannelEnabled(this));
        // apply changes the in-memory preference at once and writes to disk later, so a read right
        // after the toggle already sees the new value.
        switchCompat.setOnCheckedChangeListener((button, isChecked) ->
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean(channelType.prefKey, isChecked).apply());
    }
}
