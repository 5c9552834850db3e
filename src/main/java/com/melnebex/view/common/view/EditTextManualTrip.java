package com.melnebex.view.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A field of the manual-trip form: its value is shown as text, a tap edits it (the fragment's handleClick). */
public class EditTextManualTrip extends AppCompatTextView {

    public EditTextManualTrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setEditTextTitle(String title) {
        setText(title);
    }
}
