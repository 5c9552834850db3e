package com.melnebex.drivekit.common.ui

import android.content.Context
import android.graphics.Typeface
import com.melnebex.drivekit.common.ui.analytics.DriveKitAnalyticsListener

/**
 * The SDK's UI settings: the colours and fonts that the app gives at its start.
 */
object DriveKitUI {
    var colors: DKColors = DKColors()
        private set
    private var fonts: DKFonts = DKFonts()

    fun initialize(colors: DKColors, fonts: DKFonts) {
        this.colors = colors
        this.fonts = fonts
    }

    fun primaryFont(context: Context): Typeface = fonts.primaryFont(context)

    var analyticsListener: DriveKitAnalyticsListener? = null
        private set

    fun configureAnalytics(listener: DriveKitAnalyticsListener) {
        analyticsListener = listener
    }
}
