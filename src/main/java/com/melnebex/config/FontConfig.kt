package com.melnebex.config

import android.content.Context
import android.graphics.Typeface
import com.melnebex.drivekit.common.ui.DKFonts
import com.melnebex.utils.TypeFaceSetter

/** The app's font (assets/fonts/primary.ttf) for the SDK's screens. */
class FontConfig : DKFonts() {
    override fun primaryFont(context: Context): Typeface = TypeFaceSetter.getPrimaryFont(context)
}
