/*
 * Builds the whole layout in code on each onCreateView call, walking the cards in order and
 * appending views to one vertical LinearLayout, without inflating any XML.
 */
package com.melnebex.drivekit.ui.synthesiscards.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.common.ui.component.GaugeIndicator
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard

/** The dashboard's cards, one under the other: title, gauge, three lines and the bottom text. */
class DKSynthesisCardViewPagerFragment : Fragment() {
    /**
     * Read only in onCreateView, so it must be set before the view is created. A later change
     * shows only when the view is next created.
     */
    var cards: List<DKSynthesisCard> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Converts 96 dp to pixels: at density 2.0 the gauge is 192 px square.
        val size = (96 * context.resources.displayMetrics.density).toInt()
        for (card in cards) {
            // setPadding takes raw pixels, not dp.
            root.addView(TextView(context).apply { text = card.getTitle(context); setPadding(16, 16, 16, 0) })
            val configuration = card.getGaugeConfiguration()
            root.addView(GaugeIndicator(context).apply {
                // The gauge is drawn from the configuration's own score, which for
                // LastTripsSynthesisCard is the mean.
                configure(configuration.getScore().toFloat(), configuration, 1)
            }, LinearLayout.LayoutParams(size, size))
            // Adds the top, middle and bottom lines, in that order.
            for (info in listOf(card.getTopSynthesisCardInfo(context), card.getMiddleSynthesisCardInfo(context), card.getBottomSynthesisCardInfo(context))) {
                root.addView(TextView(context).apply { text = info.getText(context); setPadding(16, 0, 16, 0) })
            }
            // A bottom text view is added only when the card returns a non-null text.
            card.getBottomText(context)?.let { root.addView(TextView(context).apply { text = it; setPadding(16, 0, 16, 16) }) }
        }
        return root
    }
}
