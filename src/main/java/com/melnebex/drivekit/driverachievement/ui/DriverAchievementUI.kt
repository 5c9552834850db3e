package com.melnebex.drivekit.driverachievement.ui

import androidx.fragment.app.Fragment
import com.melnebex.drivekit.driverachievement.ui.ranking.fragment.RankingFragment

/** The SDK's achievement screens reached from the app's drawer. */
object DriverAchievementUI {
    /** The safety ranking of the week, of the given group or of everyone. */
    fun createRankingFragment(vararg groupName: String): Fragment = RankingFragment.newInstance(groupName.firstOrNull())
}
