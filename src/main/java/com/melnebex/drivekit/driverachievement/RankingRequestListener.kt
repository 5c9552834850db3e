/*
 * Turns one ranking reply into a stored Ranking and signals the outcome. The constructor fixes the
 * type, period and group, because the reply carries none of them. onResponse builds the row, saves
 * it and then calls the callback with true. An error is logged and reported as false, and storage
 * is left untouched.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod

/** Stores the ranking under its type, period and group, then tells the callback. */
internal class RankingRequestListener(
    private val rankingType: RankingType,
    private val rankingPeriod: RankingPeriod,
    private val groupName: String,
    private val callback: RankingSyncCallback
) : RequestListener<RankingResponse>(RankingResponse::class.java) {

    override fun onResponse(response: RankingResponse) {
        // The arguments are positional: driversRanked comes before nbDriverRanked here, unlike
        // their order in RankingResponse. The period is stored as its value, e.g. WEEKLY as
        // "weekly".
        DbAchievementAccess.saveRanking(
            Ranking(rankingType, rankingPeriod.value, groupName, response.userPosition, response.driversRanked,
                response.nbDriverRanked, response.userPreviousPosition)
        )
        // Called after the save, so a callback that reads the ranking finds the new row.
        callback.onRankingSynced(true)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        // The log names the type by rankingType.value, not by the constant's name.
        DriveKitLog.e("DriveKit Driver Achievement", "Failed to synchronize ranking ${rankingType.value} with status code : $statusCode, errorType : $errorType and message : $message")
        callback.onRankingSynced(false)
    }
}
