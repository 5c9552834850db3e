/*
 * Supplies the three text lines of the annual synthesis card, each computed from the trips since 1
 * January at 00:00 of the current year, in the default time zone. Each getText call queries the
 * trips again rather than sharing one read. The safety and distraction subclasses add nothing:
 * they give each line its own type.
 */
package com.melnebex.drivekit.driverdata.model.synthesiscard

import android.content.Context
import android.text.Spannable
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCardInfo
import com.melnebex.drivekit.ui.synthesiscards.SynthesisCardsUtils
import java.util.Calendar

/** The year's trips: count (top), km (middle), minutes (bottom). */
private fun yearTrips() = SynthesisCardsUtils.getTripsSince(Calendar.getInstance().apply {
    set(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.time)

/**
 * open so that the per-theme classes below can reuse the same lines.
 */
open class AnnualTopSynthesisCardInfo : DKSynthesisCardInfo {
    // tripsInfo builds an info object from the trips, and its text is what is returned.
    override fun getText(context: Context): Spannable = SynthesisCardsUtils.tripsInfo(context, yearTrips()).getText(context)
}

open class AnnualMiddleSynthesisCardInfo : DKSynthesisCardInfo {
    override fun getText(context: Context): Spannable = SynthesisCardsUtils.distanceInfo(context, yearTrips()).getText(context)
}

open class AnnualBottomSynthesisCardInfo : DKSynthesisCardInfo {
    override fun getText(context: Context): Spannable = SynthesisCardsUtils.durationInfo(context, yearTrips()).getText(context)
}

class AnnualSafetyTopSynthesisCardInfo : AnnualTopSynthesisCardInfo()
class AnnualSafetyMiddleSynthesisCardInfo : AnnualMiddleSynthesisCardInfo()
class AnnualSafetyBottomSynthesisCardInfo : AnnualBottomSynthesisCardInfo()
class AnnualDistractionTopSynthesisCardInfo : AnnualTopSynthesisCardInfo()
class AnnualDistractionMiddleSynthesisCardInfo : AnnualMiddleSynthesisCardInfo()
class AnnualDistractionBottomSynthesisCardInfo : AnnualBottomSynthesisCardInfo()
