package com.melnebex.drivekit.common.ui.extension

import android.graphics.Typeface
import android.widget.TextView
import com.melnebex.drivekit.common.ui.DriveKitUI

object DKTextViewUtils {
    /**
     * Plain text: the primary font, not bold, in the given colour.
     */
    fun normalText(textView: TextView, color: Int) {
        textView.setTextColor(color)
        textView.setTypeface(DriveKitUI.primaryFont(textView.context), Typeface.NORMAL)
    }
}
