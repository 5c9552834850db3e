/*
 * Sets the app typeface through TypeFaceSetter right after the TextView is built, both for views
 * made in code and for views inflated from layouts.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melnebex.utils.TypeFaceSetter;

/**
 * A TextView in the app's typeface.
 */
public class TextViewFont extends AppCompatTextView {

    public TextViewFont(Context context) {
        super(context);
        TypeFaceSetter.setTypeface(this);
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypeFaceSetter.setTypeface(this, attrs);
    }
}
