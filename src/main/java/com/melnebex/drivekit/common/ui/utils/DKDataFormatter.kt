package com.melnebex.drivekit.common.ui.utils

import android.content.Context
import java.util.Locale

/** Formats figures as a value and its unit. */
object DKDataFormatter {
    /** Metres as km: no decimals from 10 km when asked, else one. */
    fun formatMeterDistanceInKm(context: Context, distance: Double, minDistanceToRemoveFractions: Boolean): List<FormatType> {
        val km = distance / 1000
        val value = if (minDistanceToRemoveFractions && km >= 10) String.format(Locale.getDefault(), "%.0f", km)
        else String.format(Locale.getDefault(), "%.1f", km)
        return listOf(FormatType.VALUE(value), FormatType.SEPARATOR(), FormatType.UNIT("km"))
    }
}
