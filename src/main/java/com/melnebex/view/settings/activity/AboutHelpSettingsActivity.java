/*
 * Shows a version line, built from the settings_version string with BuildConfig.VERSION_NAME,
 * followed on a new line by the help mail from ContactMailUtils. It reuses the
 * activity_info_settings layout that ContactSettingsActivity also uses, and logs the screen view
 * under its own name.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.view.BaseActivity;

/**
 * The app's version and the help desk's address.
 */
public class AboutHelpSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_settings);
        setTitle(getString(R.string.settings_about_help));
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-about-help", getClass().getSimpleName());

        TextView textViewInfo = findViewById(R.id.text_view_info);
        textViewInfo.setText(getString(R.string.settings_version, BuildConfig.VERSION_NAME)
                + "\n" + ContactMailUtils.getHelpMail(this));
    }
}
