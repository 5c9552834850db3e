/*
 * Receives the streaks and their status, as StreaksListFragment does.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.databaseutils.entity.Streak

fun interface StreaksQueryListener {
    fun onResponse(status: StreakSyncStatus, streaks: List<Streak>)
}
