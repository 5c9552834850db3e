/*
 * Shows a switch for automatic trip detection, initialised from AutoModeUtils. Each toggle writes
 * the pref_mode_auto key in the default shared preferences and then reconfigures the SDK through
 * SDKConfig with the application context.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.SwitchCompat;

import com.melnebex.R;
import com.melnebex.config.SDKConfig;
import com.melnebex.utils.AutoModeUtils;
import com.melnebex.view.BaseActivity;

/**
 * Automatic trip detection on or off: the preference that SDKConfig reads, applied to the SDK at
 * once.
 */
public class ModeAutoSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mode_auto_settings);
        setTitle(getString(R.string.settings_mode_auto));
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-mode-auto", getClass().getSimpleName());

        SwitchCompat switchModeAuto = findViewById(R.id.switch_mode_auto);
        switchModeAuto.setChecked(AutoModeUtils.isAutoModeEnabled(this));
        // The listener is attached after setChecked, so setting the initial state neither writes
        // the preference nor reconfigures the SDK.
        switchModeAuto.setOnCheckedChangeListener((button, isChecked) -> {
            // commit writes before it returns, so the preference is stored before configure runs.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(getString(R.string.pref_mode_auto), isChecked).commit();
            // Runs on every toggle, including a toggle back to the first state.
            SDKConfig.getInstance().configure(getApplicationContext());
        });
    }
}
