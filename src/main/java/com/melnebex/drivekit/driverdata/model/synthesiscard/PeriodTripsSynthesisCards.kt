/*
 * Builds home synthesis cards from the stored trips since the start of the current week, month or
 * year. A subclass fixes a title resource and a Calendar field. trips() rolls today back to the
 * first day of that period at midnight and loads the trips since then, and each info and the gauge
 * call it again instead of sharing one result.
 */
package com.melnebex.drivekit.driverdata.model.synthesiscard

import android.content.Context
import android.text.Spannable
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCardInfo
import com.melnebex.drivekit.ui.synthesiscards.SynthesisCardsUtils
import java.util.Calendar

/** The trips since the start of a period: their count, km and minutes, and their mean safety score. */
abstract class PeriodTripsSynthesisCard(private val titleRes: Int, private val calendarField: Int) : DKSynthesisCard {
    /**
     * The week starts on the Calendar's firstDayOfWeek, which follows the default locale, while
     * month and year fields are set to 1. For example, on a Thursday with Monday as first day, the
     * start is that week's Monday at 00:00:00.000.
     */
    private fun trips(): List<Trip> = SynthesisCardsUtils.getTripsSince(Calendar.getInstance().apply {
        set(calendarField, if (calendarField == Calendar.DAY_OF_WEEK) firstDayOfWeek else 1)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time)

    override fun getTitle(context: Context): String = context.getString(titleRes)
    override fun getBottomText(context: Context): Spannable? = null
    override fun getTopSynthesisCardInfo(context: Context): DKSynthesisCardInfo = SynthesisCardsUtils.tripsInfo(context, trips())
    override fun getMiddleSynthesisCardInfo(context: Context): DKSynthesisCardInfo = SynthesisCardsUtils.distanceInfo(context, trips())
    override fun getBottomSynthesisCardInfo(context: Context): DKSynthesisCardInfo = SynthesisCardsUtils.durationInfo(context, trips())
    override fun getGaugeConfiguration(): DKGaugeConfiguration {
        // Unscored trips and trips without a safety score are left out. For example, scores 8.0
        // and 9.0 give a mean of 8.5.
        val scores = trips().filter { !it.unscored }.mapNotNull { it.safety?.safetyScore }
        // When no trip qualifies, the fixed 11.0 is used instead of a mean, which also avoids
        // taking the average of an empty list.
        return GaugeConfiguration.SAFETY(if (scores.isEmpty()) 11.0 else scores.average())
    }
    override fun getExplanationContent(context: Context): String? = null
}

/**
 * DAY_OF_WEEK selects the locale's first day of the week.
 */
class CurrentWeekTripsSynthesisCard : PeriodTripsSynthesisCard(R.string.home_card_week, Calendar.DAY_OF_WEEK)

/**
 * DAY_OF_MONTH is set to 1, the first of the month.
 */
class CurrentMonthTripsSynthesisCard : PeriodTripsSynthesisCard(R.string.home_card_month, Calendar.DAY_OF_MONTH)

/** The young driver's book: the trips of the year. */
class DriverBookSynthesisCard : PeriodTripsSynthesisCard(R.string.home_card_year, Calendar.DAY_OF_YEAR)
