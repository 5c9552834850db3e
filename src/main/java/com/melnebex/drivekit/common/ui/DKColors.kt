package com.melnebex.drivekit.common.ui

import android.graphics.Color

/**
 * The colours of the SDK's screens; an app overrides the ones it sets.
 */
open class DKColors {
    open fun mainFontColor(): Int = Color.parseColor("#161616")
    open fun criticalColor(): Int = Color.parseColor("#E52027")
}
