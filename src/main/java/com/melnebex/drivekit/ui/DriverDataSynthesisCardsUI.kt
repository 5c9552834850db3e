/*
 * Builds the cards fragment synchronously and hands it to a callback.
 */
package com.melnebex.drivekit.ui

import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard
import com.melnebex.drivekit.ui.synthesiscards.fragment.DKSynthesisCardViewPagerFragment

fun interface SynthesisCardsViewListener {
    fun onViewReceived(fragment: DKSynthesisCardViewPagerFragment)
}

object DriverDataSynthesisCardsUI {
    /** The view of the given cards. */
    fun getSynthesisCardsView(synthesisCards: List<DKSynthesisCard>, listener: SynthesisCardsViewListener) {
        // The listener is called on the caller's thread before this method returns, with cards
        // already set.
        listener.onViewReceived(DKSynthesisCardViewPagerFragment().apply { cards = synthesisCards })
    }
}
