/*
 * Four gauge configurations that differ only in the drawable they pass up; each keeps the score it
 * was built with and serves it as centre text, as the score, and as the gauge's icon and image
 * type, all against a fixed maximum of 10.
 */
package com.melnebex.drivekit.common.ui.component

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import com.melnebex.R

/**
 * The SDK's gauges for a score out of 10 of one theme; a score of 11 (no score) shows "-".
 * Colours go from red (below 3) to green (9 and above).
 */
sealed class GaugeConfiguration(private val value: Double, private val icon: Int) : DKGaugeConfiguration {
    class SAFETY(value: Double) : GaugeConfiguration(value, R.drawable.dk_common_safety)
    class ECO_DRIVING(value: Double) : GaugeConfiguration(value, R.drawable.dk_common_ecodriving)
    class SPEEDING(value: Double) : GaugeConfiguration(value, R.drawable.dk_common_speeding)
    class DISTRACTION(value: Double) : GaugeConfiguration(value, R.drawable.dk_common_distraction)

    override fun getTitle(context: Context): Spannable =
        SpannableString(if (value > 10.0) "-" else String.format("%.1f", value))

    override fun getScore(): Double = value

    /**
     * The band depends on the argument, which shadows the stored score: 6.9 falls in the third
     * band, 7.0 in the fourth, and 9.0 or more, 11 included, in the last.
     */
    override fun getColor(value: Double): Int = when {
        value < 3.0 -> Color.rgb(0xC9, 0x2B, 0x2B)
        value < 5.0 -> Color.rgb(0xE8, 0x7A, 0x1D)
        value < 7.0 -> Color.rgb(0xE8, 0xC2, 0x1D)
        value < 9.0 -> Color.rgb(0x8A, 0xC4, 0x3A)
        else -> Color.rgb(0x2E, 0x9E, 0x4A)
    }

    override fun getIcon(): Int? = icon

    override fun getGaugeType(): DKGaugeType = DKGaugeType.OPEN_WITH_IMAGE(icon)

    override fun getMaxScore(): Double = 10.0
}
