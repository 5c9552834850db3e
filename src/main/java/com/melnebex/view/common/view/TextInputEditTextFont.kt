/*
 * A text input field that, in each of its three constructors, passes itself to
 * TypeFaceSetter.setTypeface once the superclass constructor has finished.
 */
package com.melnebex.view.common.view

import android.content.Context
import android.util.AttributeSet
import com.melnebex.utils.TypeFaceSetter
import com.google.android.material.textfield.TextInputEditText

class TextInputEditTextFont: TextInputEditText {
    /**
     * Code-only construction has no attributes, so setTypeface is called without an AttributeSet,
     * unlike the other two constructors.
     */
    constructor(context: Context): super(context) {
        TypeFaceSetter.setTypeface(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        TypeFaceSetter.setTypeface(this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        TypeFaceSetter.setTypeface(this, attrs)
    }
}
