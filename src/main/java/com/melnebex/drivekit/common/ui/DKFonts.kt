package com.melnebex.drivekit.common.ui

import android.content.Context
import android.graphics.Typeface

/**
 * The fonts of the SDK's screens; an app overrides the ones it sets.
 */
open class DKFonts {
    open fun primaryFont(context: Context): Typeface = Typeface.DEFAULT
}
