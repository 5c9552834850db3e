/*
 * Receives the ranking with its sync status, as RankingFragment does.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.databaseutils.entity.Ranking

fun interface RankingQueryListener {
    fun onResponse(status: RankingSyncStatus, ranking: Ranking)
}
