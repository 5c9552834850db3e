/*
 * Overrides only criticalColor, read from the start_critical colour resource; mainFontColor keeps
 * the DKColors default.
 */
package com.melnebex.config

import android.app.Application
import androidx.core.content.ContextCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DKColors

/** The app's colours for the SDK's screens. */
class ColorConfig(private val application: Application) : DKColors() {
    override fun criticalColor(): Int = ContextCompat.getColor(application, R.color.start_critical)
}
