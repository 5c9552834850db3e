/*
 * Fills the shared info layout with the help mail and the phone number from the contact utilities,
 * one per line, and logs the screen view.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.utils.ContactTelUtils;
import com.melnebex.view.BaseActivity;

/**
 * How to reach the assistance: its e-mail address and phone number.
 */
public class ContactSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same layout as the about screen; only the title and the text differ.
        setContentView(R.layout.activity_info_settings);
        setTitle(getString(R.string.settings_contact));
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-contact", getClass().getSimpleName());

        TextView textViewInfo = findViewById(R.id.text_view_info);
        // Both values are fetched each time the screen is created, so the text shows whatever the
        // utilities return for this context.
        textViewInfo.setText(ContactMailUtils.getHelpMail(this) + "\n" + ContactTelUtils.getPhoneNumber(this));
    }
}
