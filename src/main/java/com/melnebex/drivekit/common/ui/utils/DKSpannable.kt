package com.melnebex.drivekit.common.ui.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * The spans that [DKSpannable.append] puts on a piece of text.
 */
class ResSpans(val context: Context) {
    internal val spans = mutableListOf<Any>()

    fun typeface(span: CustomTypefaceSpan) = apply { spans.add(span) }
}

/**
 * Builds a text piece by piece, each piece with its own spans.
 */
class DKSpannable {
    private val builder = SpannableStringBuilder()

    fun append(text: String, spans: ResSpans) = apply {
        val start = builder.length
        builder.append(text)
        spans.spans.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    fun toSpannable(): Spannable = builder
}
