package com.melnebex.drivekit.common.ui.component

import android.content.Context
import android.text.Spannable

/** What a GaugeIndicator shows: a score out of a maximum, its colour, title and icon. */
interface DKGaugeConfiguration {
    fun getTitle(context: Context): Spannable
    fun getScore(): Double
    fun getColor(value: Double): Int
    fun getIcon(): Int?
    fun getGaugeType(): DKGaugeType
    fun getMaxScore(): Double
}

/** The gauge's shape: an open ring, with the icon in its opening. */
sealed class DKGaugeType {
    class OPEN_WITH_IMAGE(val image: Int) : DKGaugeType()
}
