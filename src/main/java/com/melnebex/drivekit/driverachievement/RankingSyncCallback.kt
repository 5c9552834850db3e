/*
 * RankingRequestListener reports here whether the ranking reply was stored.
 */
package com.melnebex.drivekit.driverachievement

internal interface RankingSyncCallback {
    fun onRankingSynced(success: Boolean)
}
