/*
 * Builds a yearly safety synthesis card from string resources, three info blocks created fresh on
 * each call, no bottom text, and a safety gauge. The gauge value comes from a score held in app
 * preferences. The preferences helper is taken once from the constructor's context, while the text
 * getters use the context passed to each call.
 */
package com.melnebex.drivekit.driverdata.model.synthesiscard

import android.content.Context
import android.text.Spannable

import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCardInfo
import com.melnebex.utils.AppPreferencesUtils

class AnnualSafetySynthesisCard(val context: Context): DKSynthesisCard {

    /**
     * Created once per card, then read by getGaugeConfiguration on every call through
     * aprilSafetyScorePref.
     */
    private val preferencesUtils = AppPreferencesUtils.getInstance(context)

    override fun getTitle(context: Context): String =
        context.getString(R.string.widget_my_yearly_score_safety)

    override fun getBottomText(context: Context): Spannable? = null

    override fun getTopSynthesisCardInfo(context: Context): DKSynthesisCardInfo =
        AnnualSafetyTopSynthesisCardInfo()

    override fun getMiddleSynthesisCardInfo(context: Context): DKSynthesisCardInfo =
        AnnualSafetyMiddleSynthesisCardInfo()

    override fun getBottomSynthesisCardInfo(context: Context): DKSynthesisCardInfo =
        AnnualSafetyBottomSynthesisCardInfo()

    override fun getGaugeConfiguration(): DKGaugeConfiguration {
        // For example, a stored 4 gives the gauge 4.0 and 15 gives 11.0, while 0 and 10 are kept
        // because both bounds are inclusive.
        val score = preferencesUtils.aprilSafetyScorePref
        // A missing score or one outside 0..10 is passed on as 11.0
        return GaugeConfiguration.SAFETY(score?.toDouble()?.takeIf { !(it < 0.0) && !(it > 10.0) } ?: 11.0)
    }

    override fun getExplanationContent(context: Context): String =
        context.getString(R.string.widget_synthesis_info_yearly_safety)
}
