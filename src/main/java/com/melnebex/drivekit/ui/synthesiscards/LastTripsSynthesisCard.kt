/*
 * Turns a trip list into a dashboard card for one theme. The gauge's mean is computed once, when
 * the card is built, while the three lines of figures are computed again from trips on each call,
 * through SynthesisCardsUtils.
 */
package com.melnebex.drivekit.ui.synthesiscards

import android.content.Context
import android.text.Spannable
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration
import com.melnebex.drivekit.databaseutils.entity.Trip

/** The last week's card of one theme: the mean score in the gauge, trips, km and minutes below. */
enum class LastTripsSynthesisCard(private val titleRes: Int) {
    SAFETY(R.string.title_security), ECO_DRIVING(R.string.dk_common_ecodriving),
    DISTRACTION(R.string.dk_common_distraction), SPEEDING(R.string.dk_common_speed);

    /**
     * Unscored trips, and trips whose theme section is null, give no score. They drop out of the
     * mean but still count in trips, distance and duration.
     */
    private fun score(trip: Trip): Double? = if (trip.unscored) null else when (this) {
        SAFETY -> trip.safety?.safetyScore
        ECO_DRIVING -> trip.ecoDriving?.score
        DISTRACTION -> trip.driverDistraction?.score
        SPEEDING -> trip.speedingStatistics?.score
    }

    fun getDKSynthesisCard(trips: List<Trip>): DKSynthesisCard {
        val scores = trips.mapNotNull { score(it) }
        // With no scores the mean is 11.0, instead of the NaN that average() returns for an empty
        // list. Scores of 7.0 and 9.0 give 8.0.
        val mean = if (scores.isEmpty()) 11.0 else scores.average()
        return object : DKSynthesisCard {
            override fun getTitle(context: Context): String = context.getString(titleRes)
            override fun getBottomText(context: Context): Spannable? = null
            override fun getTopSynthesisCardInfo(context: Context) = SynthesisCardsUtils.tripsInfo(context, trips)
            override fun getMiddleSynthesisCardInfo(context: Context) = SynthesisCardsUtils.distanceInfo(context, trips)
            override fun getBottomSynthesisCardInfo(context: Context) = SynthesisCardsUtils.durationInfo(context, trips)
            // this@LastTripsSynthesisCard names the enum entry, because a plain this here would be
            // the anonymous card.
            override fun getGaugeConfiguration(): DKGaugeConfiguration = when (this@LastTripsSynthesisCard) {
                SAFETY -> GaugeConfiguration.SAFETY(mean)
                ECO_DRIVING -> GaugeConfiguration.ECO_DRIVING(mean)
                DISTRACTION -> GaugeConfiguration.DISTRACTION(mean)
                SPEEDING -> GaugeConfiguration.SPEEDING(mean)
            }
            override fun getExplanationContent(context: Context): String? = null
        }
    }
}
