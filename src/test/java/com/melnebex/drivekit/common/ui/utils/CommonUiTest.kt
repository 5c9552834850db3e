/*
 * Checks that the UI helpers take their look from the colours and fonts given to
 * DriveKitUI.initialize. configureUi installs a colour set with its own main font colour and a
 * font set whose primary font is a serif typeface. Each test calls it before building views.
 * DKProgressBar is checked through the dialog that Robolectric records. FontUtils.overrideFonts is
 * checked on a small nested view tree.
 */
package com.melnebex.drivekit.common.ui.utils

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import com.melnebex.drivekit.common.ui.DKColors
import com.melnebex.drivekit.common.ui.DKFonts
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommonUiTest {
    /**
     * One instance shared by both tests, so the plain TextView's typeface can be checked with
     * assertSame.
     */
    private val font: Typeface = Typeface.create("serif", Typeface.NORMAL)

    private fun configureUi() = DriveKitUI.initialize(
        object : DKColors() {
            // 0xFF123456 is a Long literal past the Int range; toInt() keeps its low 32 bits as
            // the ARGB Int that currentTextColor returns.
            override fun mainFontColor() = 0xFF123456.toInt()
        },
        object : DKFonts() {
            override fun primaryFont(context: Context) = font
        })

    @Test
    fun progressBarShowsItsMessageInTheMainFontColourUntilHidden() {
        configureUi()
        val progressBar = DKProgressBar(RuntimeEnvironment.getApplication())
        progressBar.show("Sending")
        // The dialog that show opened, which is the latest one Robolectric recorded.
        val dialog = ShadowDialog.getLatestDialog()
        val message = dialog.findViewById<TextView>(R.id.dk_text_view_progress_message)!!
        assertTrue(dialog.isShowing)
        assertEquals("Sending", message.text.toString())
        // The message text takes mainFontColor from the installed colours.
        assertEquals(0xFF123456.toInt(), message.currentTextColor)
        progressBar.hide()
        // hide dismisses that same dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun overrideFontsGivesEveryTextViewThePrimaryFontAndKeepsItsStyle() {
        configureUi()
        val context = RuntimeEnvironment.getApplication()
        val root = LinearLayout(context)
        val inner = LinearLayout(context)
        // Bold and nested one group down, to check that overrideFonts walks into child groups and
        // keeps the bold style.
        val bold = TextView(context).apply { setTypeface(Typeface.DEFAULT_BOLD) }
        inner.addView(bold)
        root.addView(TextView(context))
        root.addView(inner)
        FontUtils.overrideFonts(context, root)
        // The bold view gets the primary font in its bold form rather than the bare font.
        assertEquals(Typeface.create(font, Typeface.BOLD), bold.typeface)
        assertEquals(Typeface.BOLD, bold.typeface.style)
        // A plain TextView gets the primary font instance itself.
        assertSame(font, (root.getChildAt(0) as TextView).typeface)
    }
}
