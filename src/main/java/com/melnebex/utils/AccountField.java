/*
 * Pairs an account field type with a flag saying whether it can be edited. The nested enum gives
 * each type an integer code, Android InputType flags for its text input, and a string resource for
 * its title; getEnum maps a code back to its type.
 */
package com.melnebex.utils;

import android.text.InputType;

import com.melnebex.R;

/**
 * A field of the account screen (BuildConfig.ACCOUNT_FIELDS) and whether the driver may edit it.
 */
public class AccountField {

    private final AccountFieldType accountFieldType;
    private final boolean isEditable;

    public AccountField(AccountFieldType accountFieldType, boolean isEditable) {
        this.accountFieldType = accountFieldType;
        this.isEditable = isEditable;
    }

    public AccountFieldType getAccountFieldType() {
        return accountFieldType;
    }

    public boolean getIsEditable() {
        return isEditable;
    }

    public enum AccountFieldType {
        /**
         * Each input type ORs an InputType class with an optional variation, such as person-name,
         * e-mail or password.
         */
        FIRSTNAME(0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, R.string.firstname),
        LASTNAME(1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, R.string.lastname),
        TEAM(2, InputType.TYPE_CLASS_TEXT, R.string.team_name),
        PSEUDO(3, InputType.TYPE_CLASS_TEXT, R.string.account_pseudo),
        EMAIL(4, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, R.string.email),
        PASSWORD(5, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, R.string.password),
        CONTRACT_NUMBER(6, InputType.TYPE_CLASS_NUMBER, R.string.account_contract_number),
        START_EFFECTIVE_DATE(7, InputType.TYPE_CLASS_DATETIME, R.string.account_start_date);

        /**
         * The code that getEnum matches; it happens to equal the ordinal here, but getEnum
         * compares this value, not the position.
         */
        private final int value;
        private final int inputType;
        private final int title;

        AccountFieldType(int value, int inputType, int title) {
            this.value = value;
            this.inputType = inputType;
            this.title = title;
        }

        public int getValue() {
            return value;
        }

        public int getInputType() {
            return inputType;
        }

        public int getIdStringResTitle() {
            return title;
        }

        /**
         * Reuses the field's title resource as the dialog title.
         */
        public int getIdStringResAlertDialogTitle() {
            return title;
        }

        /**
         * Every type returns the same description resource.
         */
        public int getIdStringResAlertDialogDesc() {
            return R.string.account_change_desc;
        }

        /**
         * Scans all eight constants; the first whose code matches is returned.
         */
        public static AccountFieldType getEnum(int value) {
            for (AccountFieldType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            // An unknown code such as 8 throws IllegalArgumentException instead of returning null.
            throw new IllegalArgumentException("No account field " + value);
        }
    }
}
