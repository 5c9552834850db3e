/*
 * Shows the sign-up form, validates it, creates the account and then logs in with the same
 * credentials. onCreate binds the fixed fields and inflates one extra input row per entry of
 * BuildConfig.SIGN_IN_ADITIONNAL_FIELDS, keeping each row's layout and edit text in two lists in
 * that same order. signinClicked checks the extra rows and then the fixed fields, collects the
 * extra values into a client-data map and builds a Driver. It sends the Driver to signin only once
 * the terms switch is on, or after the terms dialog is accepted. After the follow-up login
 * succeeds, the VIN and NEPH values are saved to preferences.
 */
package com.melnebex.view.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.authentication.Signin;
import com.melnebex.model.enums.AcceptPushDataType;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.utils.AddedSignInField;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.PasswordUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class SigninActivity extends AuthenticationActivity implements View.OnKeyListener {

    private TextInputLayout mFirstnameWrapper;
    private TextInputEditText mFirstnameField;
    private TextInputLayout mLastnameWrapper;
    private TextInputEditText mLastnameField;
    private TextInputLayout mMailWrapper;
    private TextInputEditText mMailField;
    private TextInputLayout mPasswordWrapper;
    private TextInputEditText mPasswordField;
    private TextInputEditText mBirthdayField;
    private TextInputLayout mBirthdayWrapper;
    /**
     * Filled in onCreate in the same order as BuildConfig.SIGN_IN_ADITIONNAL_FIELDS, so index i in
     * either list belongs to config entry i; signinClicked depends on this alignment.
     */
    private ArrayList<TextInputEditText> addedTextInputEditTexts = new ArrayList<>();
    private ArrayList<TextInputLayout> addedTextInputLayouts = new ArrayList<>();
    private Switch mCGUSwitch;
    private TextView mCGUTextView;
    private Switch mAcceptPushDataSwitch;
    private TextView mAcceptPushDataTextView;
    private LinearLayout mAcceptPushDataLayout;
    private TextView mConsentText;
    private LinearLayout mAcceptAdvertisingPushLayout;
    private Switch mAcceptAdvertisingPushSwitch;
    private AppPreferencesUtils preferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        preferencesUtils = AppPreferencesUtils.getInstance(getApplicationContext());
        setTitle(R.string.signin);
        setToolbarBackButtonVisible(true);
        trackScreenView("register-screen", this.getClass().getSimpleName());

        bindComponent();

        LinearLayout containerLayout = findViewById(R.id.textInputLayoutContainer);
        LayoutInflater layoutInflater = getLayoutInflater();

        // Each configured field gets its own inflated row. The layout is tagged with the field's
        // client-data key so storeVinValue and storeNephValue can find it later by tag.
        for (AddedSignInField signInField : BuildConfig.SIGN_IN_ADITIONNAL_FIELDS) {
            View textInputView = layoutInflater.inflate(R.layout.sign_in_text_input_layout, containerLayout, false);
            final TextInputLayout textInputLayout = textInputView.findViewById(R.id.added_text_input_layout);
            final TextInputEditText textInputEditText = textInputView.findViewById(R.id.added_text_input_edit);
            textInputLayout.setHint(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(signInField.getHintId())));

            String helperText = signInField.getHelperText(this);
            if (helperText != null) {
                textInputLayout.setHelperText(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), helperText));
            }

            if ("license_plate".equals(signInField.getClientDataKey())) {
                // AllCaps upper-cases letters as they are typed. This keeps the text in step with
                // the upper-case plate pattern checked on submit.
                textInputEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                textInputEditText.addTextChangedListener(new TextWatcher() {
                    // Lengths from the previous and current afterTextChanged calls. A dash is
                    // added only while the text is growing, so deleting back to length 2 or 6 does
                    // not add one again.
                    int previousLength, currentLength = 0;
                    boolean shouldDeleteLastCharacter = false;
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Set when a deletion (fewer characters inserted than removed) starts from
                        // text that ends with a dash. The dash and the character before it are
                        // then both removed.
                        shouldDeleteLastCharacter = after < count && s.toString().endsWith("-");
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        previousLength = currentLength;
                        currentLength = s.length();

                        // Auto-inserts the plate separators. Typing "A","B" gives "AB" (length 2,
                        // growing), so it becomes "AB-"; typing on to "AB-123" (length 6) gives
                        // "AB-123-". The append re-enters this watcher at length 3 or 7, which
                        // matches neither branch.
                        if ((textInputEditText.length() == 6 || textInputEditText.length() == 2) &&
                                currentLength > previousLength) {
                            textInputEditText.append("-");
                        }else if (textInputEditText.length() == 9) {
                            hideKeyboard(getCurrentFocus());
                        }

                        // Example: backspace on "AB-" removes the dash and leaves "AB". This
                        // branch then cuts it to "A", so one key press removes the separator and
                        // the letter before it.
                        if (shouldDeleteLastCharacter) {
                            String removedLastCharcterText = textInputEditText.getText().toString();
                            String truncatedText = removedLastCharcterText.length() > 1 ? removedLastCharcterText.substring(0, removedLastCharcterText.length() - 1) : "";
                            textInputEditText.setText(truncatedText);
                        }
                        // append and setText can leave the cursor away from the end. Putting it
                        // back at the end keeps the next typed character at the end of the plate.
                        textInputEditText.setSelection(textInputEditText.getText().length());
                    }
                });

            }else if("contractNumber".equals(signInField.getClientDataKey())) {
                // Input is capped at 11 characters, the exact length the contract check on submit
                // requires.
                textInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            }

            textInputEditText.setInputType(signInField.getInputType());
            // This tag is the only link from a row back to its field key once onCreate returns.
            textInputLayout.setTag(signInField.getClientDataKey());

            containerLayout.addView(textInputView);
            addedTextInputLayouts.add(textInputLayout);
            addedTextInputEditTexts.add(textInputEditText);
        }

        // The password rule is shown as helper text up front. checkForm uses the same string as
        // the error when the rule fails.
        mPasswordWrapper.setHelperText(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.password_strength_requirement)));

        // cgu
        mCGUSwitch = findViewById(R.id.cgu_switch);
        mCGUTextView = findViewById(R.id.cgu_text);
        mCGUTextView.setText(R.string.accept_cgu);
        // Tapping the terms label opens the terms and does not toggle the switch.
        mCGUTextView.setOnClickListener(v -> handleCgu());

        initAcceptPushDataSwitch();
        initAcceptAdvertisingPushSwitch();
        initConsentementSwitch();
        preFillEditText();
    }

    private void onCguDialogCguClicked(AlertDialog dialog, View v) {
        handleCgu();
        dialog.dismiss();
    }

    private void onCguDialogPrivacyClicked(AlertDialog dialog, View v) {
        handlePrivacyPolicy();
        dialog.dismiss();
    }

    private void initConsentementSwitch() {
        mConsentText = findViewById(R.id.consent_text);
    }

    private void onConsentTextClicked(View v) {
        handleCgu();
    }

    private void initAcceptPushDataSwitch() {
        mAcceptPushDataLayout = findViewById(R.id.accept_push_data_container);
        mAcceptPushDataTextView = findViewById(R.id.accept_push_data_text);
        mAcceptPushDataSwitch = findViewById(R.id.accept_push_data_switch);
    }

    private void onAcceptPushDataClicked(View v) {
        handlePrivacyPolicy();
    }

    private void initAcceptAdvertisingPushSwitch() {
        mAcceptAdvertisingPushLayout = findViewById(R.id.accept_advertising_push);
        mAcceptAdvertisingPushSwitch = findViewById(R.id.accept_advertising_push_switch);
        mAcceptAdvertisingPushLayout.setVisibility(View.VISIBLE);
        // The whole row opens the privacy policy when tapped. Its switch value is sent as the
        // "acceptAdPush" client-data entry on submit.
        mAcceptAdvertisingPushLayout.setOnClickListener(l -> handlePrivacyPolicy());
    }

    private void bindComponent() {
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);
        mFirstnameWrapper = findViewById(R.id.firstname_wrapper);
        mLastnameWrapper = findViewById(R.id.lastname_wrapper);
        mMailWrapper = findViewById(R.id.mail_wrapper);
        mPasswordWrapper = findViewById(R.id.password_wrapper);
        mFirstnameField = findViewById(R.id.firstname_field);
        mLastnameField = findViewById(R.id.lastname_field);
        mMailField = findViewById(R.id.mail_field);
        mPasswordField = findViewById(R.id.password_field);
        // Lets Enter on the password field submit the form through onKey.
        mPasswordField.setOnKeyListener(this);
    }

    /**
     * Values from the intent are applied once in onCreate, so edits made by the user are kept
     * when the activity becomes visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Takes email, first name and last name from the intent extras when present. A given email is
     * also locked against editing.
     */
    private void preFillEditText() {
        if (getIntent().getExtras() != null) {
            String emailFromIntent = getIntent().getExtras().getString("email");
            if(!TextUtils.isEmpty(emailFromIntent)) {
                mMailField.setText(emailFromIntent);
                mMailField.setEnabled(false);
            }
            String firstnameFromIntent = getIntent().getExtras().getString("firstname");
            if(!TextUtils.isEmpty(firstnameFromIntent)) {
                mFirstnameField.setText(firstnameFromIntent);
            }

            String lastnameFromIntent = getIntent().getExtras().getString("lastname");
            if(!TextUtils.isEmpty(lastnameFromIntent)) {
                mLastnameField.setText(lastnameFromIntent);
            }

            // With both names given, the password is the next field to fill, so it gets focus and
            // the keyboard.
            if(!TextUtils.isEmpty(firstnameFromIntent) && !TextUtils.isEmpty(lastnameFromIntent)) {
                mPasswordField.requestFocus();
                showKeyboard(mPasswordField);
            }
        }
    }

    /**
     * Builds and submits the sign-up request from the form. Names and email are trimmed; the
     * password is kept exactly as typed.
     */
    public void signinClicked (final View view) {

        final String firstname = mFirstnameField.getText().toString().trim();
        final String lastname = mLastnameField.getText().toString().trim();
        final String mail = mMailField.getText().toString().trim();
        final String password = mPasswordField.getText().toString();

        HashMap<String, String> additionalData = new HashMap<>();
        boolean formValid = true;
        // additionnal validation field
        if (BuildConfig.SIGN_IN_ADITIONNAL_FIELDS.length > 0) {
            // Extra fields are checked in config order, and the loop stops at the first failure,
            // so only that field shows an error and gets focus. Valid values are put in
            // additionalData as they pass.
            for (int i = 0; i < BuildConfig.SIGN_IN_ADITIONNAL_FIELDS.length; i++) {
                AddedSignInField signinField = BuildConfig.SIGN_IN_ADITIONNAL_FIELDS[i];
                String clientDataKey = signinField.getClientDataKey();
                String additionalValue = addedTextInputEditTexts.get(i).getText().toString();
                if (formValid) {

                    if ("birthday".equals(clientDataKey)) {
                        // The birthday row is stored in fields here, before checkBirthdayFormat
                        // runs, because that method reads mBirthdayWrapper and mBirthdayField
                        // instead of taking parameters.
                        mBirthdayWrapper = addedTextInputLayouts.get(i);
                        mBirthdayField = addedTextInputEditTexts.get(i);
                        formValid = checkEditTextRequirement(additionalValue, true, null, R.string.empty_birthday_error, mBirthdayWrapper, mBirthdayField, formValid);
                        if (formValid) {
                            // The format check runs only after the emptiness check passes. That
                            // check has already cleared any earlier error on the row.
                            formValid = checkBirthdayFormat(additionalValue);
                        }

                    } else if ("policeNumber".equals(clientDataKey)) {
                        // nothing to do

                    } else if ("vin".equals(clientDataKey)) {
                        formValid = checkVinFormat(additionalValue, addedTextInputLayouts.get(i));
                    } else if ("neph".equals(clientDataKey)) {
                        formValid = checkNephFormat(additionalValue, addedTextInputLayouts.get(i));
                    } else if ("zip_code".equals(clientDataKey)) {
                        formValid = checkZipCodeFormat(additionalValue, addedTextInputLayouts.get(i));

                    } else if ("license_plate".equals(clientDataKey)) {
                        formValid = checkLicensePlateFormat(additionalValue, addedTextInputLayouts.get(i));

                    } else if ("contractNumber".equals(clientDataKey)) {
                        formValid = checkAprilCopilotContract(additionalValue, addedTextInputLayouts.get(i));

                    }else {
                        // Fields with no special rule only have to be non-empty.
                        formValid = checkEditTextRequirement(additionalValue, true, null, R.string.error_empty_field, addedTextInputLayouts.get(i), addedTextInputEditTexts.get(i), formValid);
                    }

                    // The VIN is kept out of the client data; it is saved to preferences after
                    // login instead. Plates are upper-cased again before they are sent.
                    if (formValid && !clientDataKey.equals("vin")) { // no push custom data on vin
                        if (clientDataKey.equals("license_plate")) {
                            additionalValue = additionalValue.toUpperCase();
                        }
                        additionalData.put(clientDataKey, additionalValue);
                    }
                }
                if (!formValid) break;
            }
        }

        // checkForm is evaluated first, so the fixed fields are always validated and marked even
        // when an extra field has already failed.
        if(checkForm(firstname, lastname, mail, password) && formValid) {
            hideKeyboard(view);
            final Driver driver = new Driver(mail, password);
            driver.setFirstname(firstname);
            driver.setLastname(lastname);
            // Every new account is sent with the push-data consent set to UNKNOWN. The push-data
            // switch is not read here.
            driver.setAcceptPushData(AcceptPushDataType.UNKNOWN.name());

            if(mAcceptAdvertisingPushSwitch != null) {
                additionalData.put("acceptAdPush", String.valueOf(mAcceptAdvertisingPushSwitch.isChecked()));
            }

            // Client data is attached only when at least one entry exists, so an empty map is
            // never set.
            if (additionalData.size() > 0) {
                driver.setClientData(additionalData);
            }

            // An unchecked terms switch does not block submission. It shows the terms dialog,
            // whose accept button continues the same sign-up.
            if (mCGUSwitch.isChecked()) {
                showProgressDialog(getString(R.string.loading_connection));
                signin(driver);

            }else {
                showAcceptTOS(driver);
            }
        }
    }

    /**
     * Offers accept, back or read terms. Accepting ticks the terms switch, so a later submit after
     * a failure goes straight to signin without the dialog.
     */
    private void showAcceptTOS(Driver driver){
        new AlertDialogUtils.AlertBuilder().init(this)
                .title(getString(R.string.app_name))
                .message(getString(R.string.cgu_info))
                .positiveButton(getString(R.string.accept), (dialogInterface, i) -> {
                    hideAlertDialog();
                    showProgressDialog(getString(R.string.loading_connection));
                    mCGUSwitch.setChecked(true);
                    signin(driver);
                })
                .negativeButton(getString(R.string.back), (dialogInterface, i) -> {
                    hideAlertDialog();
                    hideProgressDialog();
                })
                .neutralButton(getString(R.string.cgu_short), (dialogInterface, i) -> {
                    hideAlertDialog();
                    handleCgu();
                })
                .show();
    }

    /**
     * Creates the account, then logs in with the same Driver. VIN and NEPH are saved to
     * preferences before loginSucceeded hands over the session data, so they are stored by the
     * time the next screen runs.
     */
    private void signin(final Driver driver) {
        Signin signin = new Signin();
        signin.melnebexSignin(driver, new Signin.SigninListener() {
            @Override
            public void signinSucceed() {
                Login login = new Login();
                login.melnebexLogin(driver, new Login.LoginListener() {
                    @Override
                    public void loginSuccess(String token, String refreshToken, String id, String firstName, String lastName, String mail, boolean newLogin, HashMap<String, String> clientData) {
                        storeVinValue();
                        storeNephValue();
                        loginSucceeded(id, driver.getUsername(), token, refreshToken, firstName, lastName, mail, newLogin, clientData);
                    }

                    @Override
                    public void loginFailed() {
                        SigninActivity.super.loginFailed();
                    }

                    @Override
                    public void loginError(int errorCode, ErrorResponse errorResponse) {
                        // Error code 1 is routed to the network-unavailable handling for both the
                        // sign-up and the login call.
                        if(errorCode == 1) {
                            networkUnavailable();
                        }else {
                            SigninActivity.super.loginError(errorResponse);
                        }
                    }
                }, getApplication());
            }

            @Override
            public void signinFailed(int errorCode) {
              SigninActivity.super.signinFailed(errorCode);
            }

            @Override
            public void signinError(int errorCode) {
                if(errorCode == 1) {
                    networkUnavailable();
                } else if (errorCode == 401) {
                    invalidContractNumber();
                }else {
                    loginError(null);
                }
            }
        }, getApplication());
    }

    /**
     * Validates the four fixed fields in screen order. Every field is checked, so all errors show
     * at once, but only the first invalid field gets focus.
     */
    private boolean checkForm(String firstname, String lastname, String mail, String password) {
        boolean formIsValid = true;
        formIsValid = checkEditTextRequirement(firstname, true, null, R.string.empty_firstname_error, mFirstnameWrapper, mFirstnameField, formIsValid);
        formIsValid = checkEditTextRequirement(lastname, true, null, R.string.empty_lastname_error, mLastnameWrapper, mLastnameField, formIsValid);
        formIsValid = checkEditTextRequirement(mail, Patterns.EMAIL_ADDRESS.matcher(mail).matches(), R.string.invalid_email, R.string.empty_mail_error, mMailWrapper, mMailField, formIsValid);
        formIsValid = checkEditTextRequirement(password, PasswordUtils.checkPasswordRequirement(password), R.string.password_strength_requirement, R.string.empty_password_error, mPasswordWrapper, mPasswordField, formIsValid);
        return formIsValid;
    }

    /**
     * Checks emptiness first and reports errorMsgEmptyID. The isValid result is used only when
     * errorMsgRegexID is not null, so passing null means "required only". formIsValid comes in as
     * the running result: focus is taken only if no earlier field failed, and the return is the
     * updated result. Example: empty first name with a malformed email marks both, but focuses
     * only the first name.
     */
    private boolean checkEditTextRequirement(String fieldToValidate, boolean isValid, Integer errorMsgRegexID, int errorMsgEmptyID, TextInputLayout wrapper, TextInputEditText editText, boolean formIsValid) {
        if(TextUtils.isEmpty(fieldToValidate)) {
            wrapper.setErrorEnabled(true);
            wrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(errorMsgEmptyID)));
            // focus only the first invalid field
            if(formIsValid) {
                editText.requestFocus();
            }
            formIsValid = false;

        }else if(!isValid && errorMsgRegexID != null) {
            wrapper.setErrorEnabled(true);
            wrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(errorMsgRegexID)));
            if(formIsValid) {
                editText.requestFocus();
            }
            formIsValid = false;

        } else {
            // The error is cleared whenever the value passes, so a corrected field loses its old
            // message on the next submit.
            wrapper.setErrorEnabled(false);
        }
        return formIsValid;
    }

    private boolean checkZipCodeFormat(String content, TextInputLayout wrapper) {
        // Five characters: a digit, then a digit or 'A'/'B', then three digits. For example
        // "75001" and "2A004" match and "7500" does not. The reluctant {3}? still needs exactly
        // three digits because of the anchors.
        if (content.matches("^\\d{1}[0-9AB]{1}\\d{3}?$")) {
            wrapper.setErrorEnabled(false);
            return true;
        }else {
            wrapper.setErrorEnabled(true);
            wrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_zip_code)));
            wrapper.requestFocus();
        }
        return false;
    }

    private boolean checkLicensePlateFormat(String content, TextInputLayout wrapper) {
        String patternOldVersion = "^[A-Z]{2}[-][0-9]{3}[-][A-Z]{2}$";
        // Upper-casing first lets lower-case input match. The pattern needs exactly "AB-123-CD":
        // two letters, three digits and two letters, separated by dashes.
        boolean isOldPattern = content.toUpperCase().matches(patternOldVersion);
        if (isOldPattern) {
            wrapper.setErrorEnabled(false);
            return true;
        }else {
            wrapper.setErrorEnabled(true);
            wrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_license_plate)));
            wrapper.requestFocus();
        }
        return false;
    }

    private boolean checkAprilCopilotContract(String contractNumber, TextInputLayout wrapper) {
        // The number must be exactly 11 characters, all digits. The length test also rejects the
        // empty string.
        if (contractNumber.length() == 11 && TextUtils.isDigitsOnly(contractNumber)) {
            wrapper.setErrorEnabled(false);
            return true;
        }else {
            wrapper.setErrorEnabled(true);
            wrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_contrat_number_format)));
            wrapper.requestFocus();
        }
        return false;
    }

    private boolean checkNephFormat(String content, TextInputLayout wrapper) {

        // Length is checked before content, so "12ab" reports the length error and only
        // 12-character input can get the numeric error.
        if (content.length() != 12) {
            wrapper.setErrorEnabled(true);
            wrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_neph_length)));
            wrapper.requestFocus();
            return false;
        }
        if (!TextUtils.isDigitsOnly(content)) {
            wrapper.setErrorEnabled(true);
            wrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_numeric)));
            wrapper.requestFocus();
            return false;
        }

        wrapper.setErrorEnabled(false);
        return true;
    }

    private boolean checkVinFormat(String content, TextInputLayout wrapper) {
        // Matches any character that is not an ASCII letter or digit.
        Pattern p = Pattern.compile("[^a-zA-Z0-9]");
        boolean hasSpecialChar = p.matcher(content).find();

        // A VIN must be exactly 17 characters. A wrong length is reported before any bad
        // characters, even though the character scan has already run.
        if (content.length() != 17) {
            wrapper.setErrorEnabled(true);
            wrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_vin)));
            wrapper.requestFocus();
            return false;
        }
        if (hasSpecialChar) {
            wrapper.setErrorEnabled(true);
            wrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_alphanumeric)));
            wrapper.requestFocus();
            return false;
        }

        wrapper.setErrorEnabled(false);
        return true;
    }

    private boolean checkBirthdayFormat(String birthday) {
        // Only the dd/dd/dddd shape is matched here; the numbers themselves are not checked.
        String regexFrench = "\\d{2}/\\d{2}/\\d{4}";
        boolean birthdayFormat = birthday.matches(regexFrench);
        if(birthdayFormat) {
            return true;
        }else {
            mBirthdayWrapper.setErrorEnabled(true);
            mBirthdayWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.wrong_birthday_date_format)));
            mBirthdayField.requestFocus();
        }
        return false;
    }

    private void storeVinValue() {
        for (TextInputLayout til : addedTextInputLayouts) {
            // Finds the VIN row by the tag set in onCreate. The trimmed, upper-cased text is
            // saved, which may differ from what the user typed.
            if ("vin".equals(til.getTag())) {
                if (til.getEditText() != null) {
                    String vin = til.getEditText().getText().toString().trim().toUpperCase();
                    AppPreferencesUtils.getInstance(this).saveVinPref(vin);
                }
            }
        }
    }

    private void storeNephValue() {
        for (TextInputLayout til : addedTextInputLayouts) {
            // Same lookup as storeVinValue, by the "neph" tag, saving the trimmed, upper-cased
            // text.
            if ("neph".equals(til.getTag())) {
                if (til.getEditText() != null) {
                    String neph = til.getEditText().getText().toString().trim().toUpperCase();
                    AppPreferencesUtils.getInstance(this).saveNephPref(neph);
                }
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-up of Enter submits, so one press submits once. Returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                signinClicked(view);
            }
            return true;
        }
        // Any other key is left for the view's normal handling.
        return false;
    }
}
