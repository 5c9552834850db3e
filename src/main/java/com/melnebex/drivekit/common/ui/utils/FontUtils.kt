/*
 * Applies the primary font to every TextView in a view tree by recursing through each ViewGroup's
 * children, keeping each text view's current style such as bold or italic.
 */
package com.melnebex.drivekit.common.ui.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melnebex.drivekit.common.ui.DriveKitUI

object FontUtils {
    fun overrideFonts(context: Context?, v: View) {
        try {
            if (v is ViewGroup) {
                val vg = v
                for (i in 0 until vg.childCount) {
                    val child = vg.getChildAt(i)
                    overrideFonts(context, child)
                }
            } else if (v is TextView && context != null) {
                v.setTypeface(DriveKitUI.primaryFont(context), v.typeface.style)
            }
        } catch (e: Exception) {
        }
    }
}
