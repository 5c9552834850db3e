package com.melnebex.view.common.view;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnebex.R;

/**
 * An account field: its label, then its value in a field that is not typed into (a tap edits it
 * through a dialog) with an edit sign.
 */
public class EditTextSettings extends LinearLayout {

    private final TextView label;
    private final EditText editText;
    private final ImageView editIcon;

    public EditTextSettings(Context context) {
        super(context);
        setOrientation(VERTICAL);
        label = new TextViewFont(context);
        addView(label);
        LinearLayout row = new LinearLayout(context);
        editText = new EditText(context);
        editText.setFocusable(false);
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        editIcon = new ImageView(context);
        editIcon.setImageResource(R.drawable.ic_settings_edit);
        row.addView(editIcon);
        addView(row);
    }

    public void setKeepUnderline(boolean keepUnderline) {
        if (!keepUnderline) {
            editText.setBackground(null);
        }
    }

    /** A field that can't be edited is shown greyed unless it keeps its look. */
    public void setIsEditable(boolean isEditable, boolean keepLook) {
        editText.setClickable(isEditable);
        if (!isEditable && !keepLook) {
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.start_disabled));
        }
    }

    public void displayEditIcon() {
        editIcon.setVisibility(VISIBLE);
    }

    public void hideEditIcon() {
        editIcon.setVisibility(GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public CharSequence getText() {
        return editText.getText();
    }
}
