/*
 * Collects a four-cell activation code. Each cell passes focus to the next when text is typed, and
 * key-up events handle enter, delete and overwrite. The validate button looks disabled and is not
 * clickable until all four cells hold text. On validate, the joined code goes to
 * CodeValidation.retrieveTeamName: success opens the connection flow and closes this screen, while
 * any failure shows a non-cancelable error dialog. A separate action opens a mail app to ask for a
 * lost code.
 */
package com.melnebex.view.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.melnebex.R;
import com.melnebex.authentication.CodeValidation;
import com.melnebex.authentication.CodeValidationRetrieveTeamNameResponse;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.view.BaseActivity;

public class ActivationCodeActivity extends BaseActivity {

    private AppCompatEditText mCellCodeFirst;
    private AppCompatEditText mCellCodeSecond;
    private AppCompatEditText mCellCodeThird;
    private AppCompatEditText mCellCodeFourth;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code);
        setTitle(R.string.activation_code_title);
        setToolbarBackButtonVisible(false);
        trackScreenView("login-code", getClass().getSimpleName());
        bindComponent();
        initEditTextListeners();
        initKeyListeners();
        // Called here so the button starts disabled before anything is typed. Each text watcher
        // calls it again after every change.
        handleButton();
    }

    private void bindComponent(){
        mCellCodeFirst = findViewById(R.id.activation_code_cell_1);
        mCellCodeSecond = findViewById(R.id.activation_code_cell_2);
        mCellCodeThird = findViewById(R.id.activation_code_cell_3);
        mCellCodeFourth = findViewById(R.id.activation_code_cell_4);
        mButton = findViewById(R.id.button_login);
    }

    private void initEditTextListeners(){
        // In onTextChanged the last argument is the count of characters just inserted, so focus
        // moves forward only when something was typed, never on removal. The fourth cell has no
        // next cell, so its watcher only refreshes the button.
        mCellCodeFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(i2 != 0){
                    mCellCodeSecond.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                handleButton();
            }
        });
        mCellCodeSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(i2 != 0){
                    mCellCodeThird.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                handleButton();
            }
        });
        mCellCodeThird.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(i2 != 0){
                    mCellCodeFourth.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                handleButton();
            }
        });
        mCellCodeFourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                handleButton();
            }
        });
    }

    private void initKeyListeners(){
        // Each cell gets the cell before it as its delete target. The first cell passes itself, so
        // delete there clears it and focus stays put.
        mCellCodeFirst.setOnKeyListener((view, keyCode, keyEvent) -> handleCellCode(keyEvent, keyCode, mCellCodeFirst, mCellCodeFirst));
        mCellCodeSecond.setOnKeyListener((view, keyCode, keyEvent) -> handleCellCode(keyEvent, keyCode, mCellCodeSecond, mCellCodeFirst));
        mCellCodeThird.setOnKeyListener((view, keyCode, keyEvent) -> handleCellCode(keyEvent, keyCode, mCellCodeThird, mCellCodeSecond));
        mCellCodeFourth.setOnKeyListener((view, keyCode, keyEvent) -> handleCellCode(keyEvent, keyCode, mCellCodeFourth, mCellCodeThird));
    }

    /**
     * Acts only on key-up and returns true to consume it. Key-down returns false, so normal
     * key-down handling, which inserts the typed character, still runs.
     */
    private boolean handleCellCode(KeyEvent keyEvent, int keyCode, AppCompatEditText currentEditText, AppCompatEditText previousEditText){
        if(keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // Enter submits only when all four cells are filled, and is consumed silently
            // otherwise.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (allEntriesFilled()) {
                    validateCodeClicked(getCurrentFocus());
                }
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                currentEditText.setText(null);
                previousEditText.requestFocus();
            } else {
                // A non-empty cell has its text replaced by the pressed key's number character, so
                // a cell holding "3" ends up as "7" after key 7 and keeps one character.
                if (!currentEditText.getText().toString().isEmpty()) {
                    currentEditText.setText(String.valueOf(keyEvent.getNumber()));
                }
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Switches clickability and background together, so the button both looks and acts disabled
     * until allEntriesFilled is true.
     */
    private void handleButton(){
        if(allEntriesFilled()){
            mButton.setClickable(true);
            mButton.setBackground(ContextCompat.getDrawable(this,R.drawable.login_button_bgd));
        }
        else {
            mButton.setClickable(false);
            mButton.setBackground(ContextCompat.getDrawable(this,R.drawable.login_button_bgd_disable));
        }
    }

    /**
     * Checks only that each cell is non-empty, not what the cell holds.
     */
    private boolean allEntriesFilled(){
        return !mCellCodeFirst.getText().toString().isEmpty()
                && !mCellCodeSecond.getText().toString().isEmpty()
                && !mCellCodeThird.getText().toString().isEmpty()
                && !mCellCodeFourth.getText().toString().isEmpty();
    }

    /**
     * Joins the cells in order, so "1", "2", "3" and "4" give "1234".
     */
    private String buildActivationCode(){
        return mCellCodeFirst.getText().toString() +
                mCellCodeSecond.getText().toString() +
                mCellCodeThird.getText().toString() +
                mCellCodeFourth.getText().toString();
    }

    /**
     * Builds a mailto URI to the help address, with the app name as the subject and a preset body.
     * The BCC extra is added only when the bcc string is non-empty.
     */
    public void lostCodeClicked(View view){
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("mailto:" + ContactMailUtils.getHelpMail(this)
                + "?subject=" + getString(R.string.app_name)
                + "&body=" + getString(R.string.activation_code_lost_mail));
        emailIntent.setData(data);
        String bcc = getString(R.string.bcc_email);
        if (!TextUtils.isEmpty(bcc)) {
            emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{bcc});
        }
        startActivity(emailIntent);
    }

    /**
     * Hides the keyboard and shows a progress dialog before the request. Both result paths,
     * displayError and redirectAfterSuccess, hide that dialog again.
     */
    public void validateCodeClicked(View view){
        hideKeyboard(view);
        showProgressDialog(getString(R.string.work_in_progress));
        CodeValidation codeValidation = new CodeValidation();
        CodeValidation.RetrieveTeamNameListener listener = new CodeValidation.RetrieveTeamNameListener() {
            @Override
            public void retrieveTeamName(CodeValidationRetrieveTeamNameResponse response) {
                // Success needs a non-null response with a non-empty team name. Any other response
                // shows the error dialog.
                if(response != null && !TextUtils.isEmpty(response.getTeamName())){
                    redirectAfterSuccess();
                } else {
                    displayError();
                }
            }

            @Override
            public void error(VolleyError error) {
                displayError();
            }
        };
        codeValidation.retrieveTeamName(
                getApplication(),
                buildActivationCode(),
                "ID-Connect",
                listener);
    }

    /**
     * Back or an outside touch can't close this dialog, only OK can. The cells keep their text for
     * another try.
     */
    private void displayError(){
        hideProgressDialog();
        new AlertDialogUtils.AlertBuilder()
                .init(this)
                .iconResId(R.mipmap.ic_launcher)
                .cancelable(false)
                .positiveButton(getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss())
                .title(getString(R.string.app_name))
                .message(getString(R.string.activation_code_lost_error))
                .show();
    }

    /**
     * finish removes this screen after dispatchToConnection, so back does not return to code
     * entry.
     */
    private void redirectAfterSuccess(){
        hideProgressDialog();
        dispatchToConnection(this);
        finish();
    }
}
