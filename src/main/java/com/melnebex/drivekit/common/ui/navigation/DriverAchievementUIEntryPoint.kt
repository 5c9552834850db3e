package com.melnebex.drivekit.common.ui.navigation

import androidx.fragment.app.Fragment

/** The achievement UI as other screens open it. */
fun interface DriverAchievementUIEntryPoint {
    fun createStreakListFragment(): Fragment
}
