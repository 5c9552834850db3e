package com.melnebex.drivekit.ui.synthesiscards

import android.content.Context
import android.text.Spannable
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration

/** A dashboard card: a title, a gauge, three lines of figures and an optional bottom text. */
interface DKSynthesisCard {
    fun getTitle(context: Context): String
    fun getBottomText(context: Context): Spannable?
    fun getTopSynthesisCardInfo(context: Context): DKSynthesisCardInfo
    fun getMiddleSynthesisCardInfo(context: Context): DKSynthesisCardInfo
    fun getBottomSynthesisCardInfo(context: Context): DKSynthesisCardInfo
    fun getGaugeConfiguration(): DKGaugeConfiguration
    fun getExplanationContent(context: Context): String?
}

/** One line of figures of a card. */
interface DKSynthesisCardInfo {
    fun getText(context: Context): Spannable
}
