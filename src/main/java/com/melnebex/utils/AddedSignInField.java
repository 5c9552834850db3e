/*
 * Describes one extra input field on the sign-in form: string resource ids for its hint and helper
 * text, the key its value is stored under in client data, and its input type. The helper text is
 * looked up only when getHelperText is called with a Context, and helperTextId has no getter or
 * setter.
 */
package com.melnebex.utils;

import android.content.Context;

public class AddedSignInField {

    private String clientDataKey;
    private int hintId;
    private int helperTextId;
    private int inputType;

    public AddedSignInField(int hintId, int helperTextId, String clientDataKey, int inputType) {
        this.hintId = hintId;
        this.helperTextId = helperTextId;
        this.clientDataKey = clientDataKey;
        this.inputType = inputType;
    }

    public int getHintId() {
        return hintId;
    }

    public void setHintId(int hintId) {
        this.hintId = hintId;
    }

    public String getClientDataKey() {
        return clientDataKey;
    }

    public void setClientDataKey(String clientDataKey) {
        this.clientDataKey = clientDataKey;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getHelperText(Context context) {
        // An id of zero or less means the field has no helper text, so null is returned instead of
        // calling getString.
        return helperTextId > 0 ? context.getString(helperTextId) : null;
    }
}
