/*
 * Asks the user for a team name and checks it with CustomerValidation before going on to
 * connection. An empty name is rejected locally without a request. A valid name is saved as the
 * team preference before dispatchToConnection runs. An invalid name shows an error on the field,
 * and a failed check shows a network-unavailable alert. Enter on the field submits the same way as
 * the validate button.
 */
package com.melnebex.view.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melnebex.R;
import com.melnebex.authentication.CustomerValidation;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class TeamChooserActivity extends BaseActivity implements View.OnKeyListener {

    private TextInputLayout mTeamNameWrapper;
    private TextInputEditText mTeamNameField;
    private AppPreferencesUtils preferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_chooser);
        setTitle(R.string.my_team);
        // No back button on the toolbar.
        setToolbarBackButtonVisible(false);
        trackScreenView("login-team-chooser", this.getClass().getSimpleName());

        mTeamNameWrapper = findViewById(R.id.team_name_wrapper);
        mTeamNameField = findViewById(R.id.team_name_field);
        mTeamNameField.setOnKeyListener(this);
        preferencesUtils = AppPreferencesUtils.getInstance(this);
    }

    public void validateClicked(View view) {
        // Only the trimmed name is checked and saved, so surrounding spaces never reach the server
        // or preferences.
        final String teamName = mTeamNameField.getText().toString().trim();

        if(TextUtils.isEmpty(teamName)) {
            mTeamNameWrapper.setErrorEnabled(true);
            mTeamNameWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.set_your_team)));
            mTeamNameField.requestFocus();

        } else {
            mTeamNameWrapper.setErrorEnabled(false);
            // The progress dialog stays up until one of the two callbacks runs, and each path
            // hides it.
            showProgressDialog(getString(R.string.check_in_progress));
            new CustomerValidation().isCustomerValid(teamName, this, new CustomerValidation.CustomerValidationListener() {
                @Override
                public void isCustomerValid(boolean valid) {
                    if (valid) {
                        // The name is saved before dispatching, so the next screen can already
                        // read the team preference.
                        preferencesUtils.setTeamNamePref(teamName);
                        hideProgressDialog();
                        dispatchToConnection(TeamChooserActivity.this);
                    } else {
                        mTeamNameWrapper.setErrorEnabled(true);
                        mTeamNameWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(TeamChooserActivity.this), getString(R.string.invalid_team_name)));
                        hideProgressDialog();
                    }
                }

                @Override
                public void error(int errorCode) {
                    // Every errorCode gets the same network-unavailable alert, and the user can
                    // dismiss it.
                    hideProgressDialog();
                    new AlertDialogUtils.AlertBuilder().init(TeamChooserActivity.this)
                            .title(getString(R.string.app_name))
                            .iconResId(R.mipmap.ic_launcher)
                            .message(getString(R.string.network_unavailable), false, null)
                            .cancelable(true)
                            .show();
                }
            });
        }

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-up of Enter submits, so one press sends one check. The key-down is consumed
        // as well, and other keys are left for the view's normal handling.
        if(keyCode == KeyEvent.KEYCODE_ENTER) {
            if(event.getAction() == KeyEvent.ACTION_UP) {
                validateClicked(view);
            }
            return true;
        }
        return false;
    }
}
