package com.melnebex.drivekit.common.ui.utils

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws its text in [typeface], keeping the paint's own style unless [style] is given.
 */
class CustomTypefaceSpan @JvmOverloads constructor(private val typeface: Typeface, private val style: Int? = null) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: TextPaint) {
        paint.typeface = if (style != null) Typeface.create(typeface, style) else typeface
    }
}
