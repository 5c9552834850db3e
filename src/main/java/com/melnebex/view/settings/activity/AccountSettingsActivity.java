/*
 * Shows the account fields configured in BuildConfig.ACCOUNT_FIELDS as EditTextSettings rows and
 * lets the user edit the editable ones through dialogs. Each row is tagged with its field type's
 * int value. That tag is the only link from a row back to its type, and it is used both to fill
 * values in refreshFieldsValues and to route taps in handleClick. Values come from
 * UserInfoManager, default SharedPreferences and AppPreferencesUtils, and are reread on every
 * resume and after each successful change. Text fields open a single-input dialog, while the
 * password field opens a two-input dialog that validates locally before sending a
 * ChangePasswordRequest.
 */
package com.melnebex.view.settings.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.authentication.ChangeMail;
import com.melnebex.authentication.ChangePassword;
import com.melnebex.authentication.ChangePasswordRequest;
import com.melnebex.drivekit.common.ui.DriveKitUI;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.utils.AccountField;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.ErrorMessageUtils;
import com.melnebex.utils.PasswordUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.EditTextSettings;
import com.melnebex.view.common.view.TextInputEditTextFont;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class AccountSettingsActivity extends BaseActivity {

    /**
     * Fixed text shown in the password row instead of any real value. Because refreshFieldsValues
     * gives that row a password input type, this text is displayed masked.
     */
    private static final String PASSWORD_PLACEHOLDER = "PASSWORD";

    /**
     * Rows in the order of BuildConfig.ACCOUNT_FIELDS. The list is filled once by initContent and
     * afterwards only read by refreshFieldsValues and getEditTextSettingsByTag.
     */
    private final ArrayList<EditTextSettings> mEditTextFields = new ArrayList<>();

    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_settings);
        setTitle(getString(R.string.activity_title_settings_account));
        setToolbarBackButtonVisible(true);

        trackScreenView("settings-account", getClass().getSimpleName());

        // Default shared preferences, read for the "teamNamePref", "email" and
        // "contractNumberPref" keys.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reread on each resume so values changed elsewhere show up. initContent also refreshes,
        // so on first start the rows are filled twice.
        refreshFieldsValues();
    }



    /**
     * Builds one row per configured field and appends it to the container in config order. Only
     * editable fields get the edit icon and a click listener, so read-only rows never open a
     * dialog.
     */
    private void initContent() {
        LinearLayout layoutContainer = findViewById(R.id.textInputLayoutContainer);

        for (AccountField accountFieldDriver : BuildConfig.ACCOUNT_FIELDS) {
            AccountField.AccountFieldType accountFieldType = accountFieldDriver.getAccountFieldType();

            EditTextSettings editTextSettings = new EditTextSettings(this);
            editTextSettings.setKeepUnderline(true);
            editTextSettings.setIsEditable(accountFieldDriver.getIsEditable(), true);

            if (accountFieldDriver.getIsEditable()) {
                editTextSettings.displayEditIcon();

                editTextSettings.getEditText().setOnClickListener((view) ->
                        handleClick(editTextSettings)
                );
            } else {
                editTextSettings.hideEditIcon();
            }

            editTextSettings.setInputType(accountFieldDriver.getAccountFieldType().getInputType());
            editTextSettings.setLabel(getString(accountFieldType.getIdStringResTitle()));
            // The tag holds the enum's int value. refreshFieldsValues, getEditTextSettingsByTag
            // and handleClick all cast it back with (int), so it must stay an Integer.
            editTextSettings.setTag(accountFieldType.getValue());

            layoutContainer.addView(editTextSettings);

            mEditTextFields.add(editTextSettings);
        }

        TextView removeAccountButton = findViewById(com.clubidenticar.idconnect.R.id.button_delete_account);
        removeAccountButton.setVisibility(View.VISIBLE);
        removeAccountButton.setTextColor(DriveKitUI.INSTANCE.getColors().criticalColor());
        removeAccountButton.setOnClickListener(v -> DeleteAccountActivity.Companion.launchActivity(this));

        refreshFieldsValues();
    }

    private void refreshFieldsValues() {

        for (EditTextSettings editTextSettings : mEditTextFields) {
            // Maps the tag back to the field type. A type with no case in the switch below keeps
            // the empty string, so its row is shown blank.
            AccountField.AccountFieldType accountFieldType = AccountField.AccountFieldType.getEnum((int) editTextSettings.getTag());
            String stringToDisplay = "";

            switch (accountFieldType) {
                case FIRSTNAME:
                    stringToDisplay = UserInfoManager.getFirstname();
                    break;
                case LASTNAME:
                    stringToDisplay =  UserInfoManager.getLastname();
                    break;
                case TEAM:
                    stringToDisplay =  mPreferences.getString("teamNamePref", "");
                    break;
                case PSEUDO:
                    stringToDisplay = UserInfoManager.getPseudo();
                    break;
                case EMAIL:
                    stringToDisplay = mPreferences.getString("email", "");
                    break;
                case PASSWORD:
                    // Resets the row to a masked password input type on every refresh, replacing
                    // the input type that initContent set from the field config.
                    editTextSettings.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    stringToDisplay = PASSWORD_PLACEHOLDER;
                    break;
                case CONTRACT_NUMBER:
                    stringToDisplay = mPreferences.getString("contractNumberPref", "");
                    break;
                case START_EFFECTIVE_DATE:
                    String dateString = AppPreferencesUtils.getInstance(this).getStartEffectiveDatePref();
                    // An empty stored date leaves the row blank instead of being passed to the
                    // formatter.
                    if (!TextUtils.isEmpty(dateString)) {
                        stringToDisplay = DateConverter.formattedDateDayMonthYear(dateString);
                    }
                    break;
            }

            editTextSettings.getEditText().setText(stringToDisplay);
        }
    }

    /**
     * Linear search that returns the first row whose tag equals the given value, or null when none
     * does. If a field type appears twice in the config, only its first row is found.
     */
    private EditTextSettings getEditTextSettingsByTag(int tag) {
        EditTextSettings editTextSettingsDesired = null;
        for (EditTextSettings editTextSettings : mEditTextFields) {
            if (tag == (int) editTextSettings.getTag()) {
                editTextSettingsDesired = editTextSettings;
                break;
            }
        }
        return editTextSettingsDesired;
    }


    /**
     * Routes a tap by the row's type: PASSWORD opens the two-field dialog, and every other type
     * opens the single-value dialog.
     */
    private void handleClick(EditTextSettings editTextSettings) {
        AccountField.AccountFieldType accountFieldType = AccountField.AccountFieldType.getEnum((int) editTextSettings.getTag());

        if (accountFieldType == AccountField.AccountFieldType.PASSWORD) {
            showAlertDialogPassword();
        } else {
            showAlertDialogText(accountFieldType);
        }
    }

    /**
     * Opens a dialog prefilled with the row's current text. Its title and message come from the
     * field type's string resources, set in the primary font.
     */
    private void showAlertDialogText(AccountField.AccountFieldType accountFieldType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.layout_alert_dialog_change_field, null);

        TextInputEditText valueEditTextField = view.findViewById(R.id.edit_text_value);
        valueEditTextField.setText(getEditTextSettingsByTag(accountFieldType.getValue()).getText());
        valueEditTextField.setSingleLine();
        valueEditTextField.requestFocus();

        SpannableString spannableString = TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(accountFieldType.getIdStringResAlertDialogTitle()));
        SpannableString subtitle = TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(accountFieldType.getIdStringResAlertDialogDesc()));

        builder.setView(view)
                .setCancelable(false)
                .setTitle(spannableString)
                .setMessage(subtitle)
                .setNegativeButton(R.string.button_cancel, (dialog, which) ->
                        dialog.dismiss())
                .setPositiveButton(R.string.button_ok, null);


        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(TypeFaceSetter.getPrimaryFont(this));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(TypeFaceSetter.getPrimaryFont(this));
        // The OK listener is attached after show() instead of through the builder, so a tap does
        // not auto-dismiss the dialog. The dialog stays open until an update succeeds, and error
        // Snackbars appear while it is still showing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {

            String newValue = valueEditTextField.getText().toString();

            // Names are updated as a pair: editing the first name resends the current last name
            // from UserInfoManager, and editing the last name resends the current first name.
            switch (accountFieldType) {
                case FIRSTNAME:
                    changeNames(dialog, v, newValue, UserInfoManager.getLastname());
                    break;
                case LASTNAME:
                    changeNames(dialog, v, UserInfoManager.getFirstname(), newValue);

                    break;
                case PSEUDO:
                    changePseudo(dialog, v, newValue);
                    break;
                case EMAIL:
                    changeMail(dialog , v , newValue);
                    break;
            }
        });
    }

    /**
     * Sends the new pseudo through UserInfoManager. Success closes the dialog and refreshes the
     * rows; failure shows a Snackbar anchored on the tapped button and leaves the dialog open.
     */
    private void changePseudo(AlertDialog dialog, View view, final String pseudoToUpdate) {
        UserInfoManager.updatePseudo(pseudoToUpdate, isSuccess -> {
            hideProgressDialog();
            if (isSuccess) {
                dialog.dismiss();
                refreshFieldsValues();
            } else {
                Snackbar.make(view, R.string.error_signin_challange, Snackbar.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sends the email change. Success refreshes the rows and closes the dialog; an error shows a
     * Snackbar whose message ErrorMessageUtils maps from the returned code, and the dialog stays
     * open.
     */
    private void changeMail(AlertDialog alertDialog, View view, final String mailToUpdate) {
        ChangeMail changeMail = new ChangeMail(new ChangeMail.Listener() {
            @Override
            public void success() {
                refreshFieldsValues();
                alertDialog.dismiss();
            }

            @Override
            public void error(int errorStringId) {
                showError(view, errorStringId);
            }
        });
        changeMail.changeMail(this, mailToUpdate);
    }

    /**
     * Sends both names in one update. Success closes the dialog and refreshes the rows; failure
     * shows a Snackbar and keeps the dialog open.
     */
    private void changeNames(final AlertDialog dialog, final View view, final String firstname, final String lastname) {
        UserInfoManager.updateNames(firstname, lastname, isSuccess -> {
            if (isSuccess) {
                dialog.dismiss();
                refreshFieldsValues();
            } else {
                Snackbar.make(view, R.string.error_signin_challange, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dialog with old and new password fields. Like the text dialog, its OK listener is set after
     * show(), so failed validation keeps it open with errors shown on the fields.
     */
    private void showAlertDialogPassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.layout_alert_dialog_view_password, null);

        final TextInputEditTextFont oldPasswordInputEditText = view.findViewById(R.id.edit_text_password_old);
        final TextInputEditTextFont newPasswordInputEditText = view.findViewById(R.id.edit_text_password_new);

        final TextInputLayout oldPasswordInputLayout = view.findViewById(R.id.password_wrapper_old);
        final TextInputLayout newPasswordInputLayout = view.findViewById(R.id.password_wrapper_new);

        newPasswordInputLayout.setHelperText(getString(R.string.password_strength_requirement));
        newPasswordInputLayout.setTypeface(TypeFaceSetter.getPrimaryFont(this));

        builder.setView(view)
                .setCancelable(false)
                .setNegativeButton(R.string.button_cancel, (dialog, which) ->
                        dialog.dismiss())
                .setPositiveButton(R.string.button_ok, null);;


        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(TypeFaceSetter.getPrimaryFont(this));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(TypeFaceSetter.getPrimaryFont(this));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {

            String newPassword = newPasswordInputEditText.getText().toString();
            String oldPassword = oldPasswordInputEditText.getText().toString();

            // Checks run in this order. Both empty marks both fields. Old empty marks old, and
            // also marks new when it is empty or fails PasswordUtils.checkPasswordRequirement.
            // Only new empty marks new. With both filled, the change is sent only if the new
            // password passes the check. Example: old "abc" and new "" reach the third branch,
            // which clears old's error and marks new as empty.
            if (TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(oldPassword)) {

                newPasswordInputLayout.setErrorEnabled(true);
                newPasswordInputLayout.setError(getString(R.string.error_empty_field));
                newPasswordInputLayout.setTypeface(TypeFaceSetter.getPrimaryFont(this));

                oldPasswordInputLayout.setErrorEnabled(true);
                oldPasswordInputLayout.setError(getString(R.string.error_empty_field));
                oldPasswordInputLayout.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                oldPasswordInputLayout.requestFocus();

            } else if (TextUtils.isEmpty(oldPassword)) {
                if (TextUtils.isEmpty(newPassword) || !PasswordUtils.checkPasswordRequirement(newPassword)) {
                    newPasswordInputLayout.setErrorEnabled(true);
                    newPasswordInputLayout.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                    newPasswordInputLayout.setError(getString(R.string.password_strength_requirement));
                } else {
                    newPasswordInputLayout.setErrorEnabled(false);
                }
                oldPasswordInputLayout.setErrorEnabled(true);
                oldPasswordInputLayout.setError(getString(R.string.error_empty_field));
                oldPasswordInputLayout.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                oldPasswordInputLayout.requestFocus();

            } else if (TextUtils.isEmpty(newPassword)) {
                if (!TextUtils.isEmpty(oldPassword)) {
                    oldPasswordInputLayout.setErrorEnabled(false);
                }
                newPasswordInputLayout.setErrorEnabled(true);
                newPasswordInputLayout.setError(getString(R.string.error_empty_field));
                newPasswordInputLayout.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                newPasswordInputLayout.requestFocus();

            } else if (PasswordUtils.checkPasswordRequirement(newPassword)) {
                // The dialog closes before the request is sent. The result is reported later in a
                // separate alert from changePassword.
                dialog.dismiss();
                changePassword(oldPasswordInputEditText.getText().toString(), newPasswordInputEditText.getText().toString());
            } else {
                newPasswordInputLayout.setErrorEnabled(true);
                newPasswordInputLayout.setError(getString(R.string.password_strength_requirement));
                newPasswordInputLayout.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                newPasswordInputLayout.requestFocus();
                oldPasswordInputLayout.setErrorEnabled(false);
            }
        });
    }


    /**
     * Shows a progress dialog and sends the old and new passwords. On reply it hides the dialog
     * and picks an alert by type: 1 or 999 give the wrong-password message, and 2 gives the
     * failure message. Other failure types show no alert.
     */
    private void changePassword(String oldPassword, String password) {
        showProgressDialog(getString(R.string.save_pasword));
        final ChangePassword changePassword = new ChangePassword();
        changePassword.setOldPassword(oldPassword);
        changePassword.setPassword(password);
        final ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest((success, type) -> {
            if (success) {
                hideProgressDialog();
                showAlertDialog(getString(R.string.app_name), getString(R.string.success_pwd_change));
            } else {
                hideProgressDialog();
                if (type == 1 || type == 999) {
                    showAlertDialog(getString(R.string.app_name), getString(R.string.wrong_pwd_change));

                } else if (type == 2) {
                    showAlertDialog(getString(R.string.app_name), getString(R.string.failed_pwd_change));
                }
            }
        });
        changePasswordRequest.changePassword(changePassword, this);

    }

    /**
     * Shows a short Snackbar on the given view, with the message resource that ErrorMessageUtils
     * maps from the error code.
     */
    private void showError(final View view, final int errorCode) {
        Snackbar.make(view, ErrorMessageUtils.getMessageResIdByErrorCode(errorCode), Snackbar.LENGTH_SHORT).show();
    }

}
