/*
 * Queries trips of every non-alternative transportation mode from the trip database, newest first,
 * and turns trip lists into card lines giving the count, the kilometres and the minutes.
 */
package com.melnebex.drivekit.ui.synthesiscards

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import com.melnebex.R
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import java.util.Calendar
import java.util.Date

object SynthesisCardsUtils {

    /** The driving trips that ended since the given date, newest first. */
    fun getTripsSince(from: Date): List<Trip> =
        DbTripAccess.findTripsOrderByDateDesc(TransportationMode.values().filter { !it.isAlternative() })
            .executeTrips().toTrips().filter { it.endDate?.after(from) == true }

    /**
     * Goes seven calendar days back from now, keeping the time of day. Because after() is strict,
     * a trip ending exactly at that instant is left out, and trips without an endDate are dropped
     * as well.
     */
    fun getLastWeekTrips(): List<Trip> =
        getTripsSince(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }.time)

    /** A line of text as card info. */
    fun info(text: String): DKSynthesisCardInfo = object : DKSynthesisCardInfo {
        // The text is fixed when the info is built, so the context is not used here.
        override fun getText(context: Context): Spannable = SpannableString(text)
    }

    /**
     * trips.size is passed twice: once to pick the plural form and once as the format argument.
     */
    fun tripsInfo(context: Context, trips: List<Trip>): DKSynthesisCardInfo =
        info(context.resources.getQuantityString(R.plurals.home_card_trips, trips.size, trips.size))

    /**
     * Sums metres, counting a null tripStatistics as 0, then divides by 1000: trips of 1500 m and
     * 2500 m give 4.0.
     */
    fun distanceInfo(context: Context, trips: List<Trip>): DKSynthesisCardInfo =
        info(context.getString(R.string.home_card_distance, trips.sumOf { it.tripStatistics?.distance ?: 0.0 } / 1000))

    /**
     * Sums seconds, counting a null tripStatistics as 0, then divides by 60: trips of 90 s and 150
     * s give 4.0.
     */
    fun durationInfo(context: Context, trips: List<Trip>): DKSynthesisCardInfo =
        info(context.getString(R.string.home_card_duration, trips.sumOf { it.tripStatistics?.tripDuration ?: 0.0 } / 60))
}
