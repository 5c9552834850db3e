package com.melnebex.drivekit.ui.tripdetail.viewmodel

/**
 * The pages of a trip's detail screen, in the order an app lists them (BuildConfig.MAP_THEME).
 */
enum class MapItem {
    SAFETY, ECO_DRIVING, DISTRACTION, INTERACTIVE_MAP, SYNTHESIS
}
