/*
 * Turns a server reply with a challenge's details into a stored ChallengeDetail and reports the
 * result to a ChallengeDetailSyncListener. onResponse copies the ranking, the driver's stats and
 * the challenge stats into database entities and saves them through DbChallengeAccess. Only after
 * the save does it report SUCCESS, so a listener that reads the database sees the new data.
 * onErrorResponse logs the failure and maps the status code to a sync status.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats
import com.melnebex.drivekit.databaseutils.entity.ChallengeStats
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.google.gson.reflect.TypeToken

/**
 * The type token names ChallengeDetailResponse as the expected body type, and onResponse casts the
 * response to that type.
 */
internal class ChallengeDetailRequestListener(private val listener: ChallengeDetailSyncListener, private val challengeId: String): RequestListener<Any?>(object : TypeToken<ChallengeDetailResponse>() {}.type) {

    override fun onResponse(response: Any?) {
        val challengeDetailResponse = response as ChallengeDetailResponse
        val driversResponses = challengeDetailResponse.driverRanking.driversRanked
        var driverRanked = mutableListOf<ChallengeDriverRanked>()
        // userIndex stays 0 when driversRanked is null or no entry has the user's rank.
        var userIndex = 0

        if (driversResponses != null) {
            for (driverRankedResponse in driversResponses) {
                // The user's row is found by matching rank, so when several entries share that
                // rank, the last match wins. indexOf uses data-class equality, so two identical
                // entries would both give the first one's position.
                if (driverRankedResponse.rank == challengeDetailResponse.driverRanking.userRanked.rank) {
                    userIndex = driversResponses.indexOf(driverRankedResponse)
                }
                driverRanked.add(
                    ChallengeDriverRanked(
                        driverRankedResponse.pseudo,
                        driverRankedResponse.rank,
                        driverRankedResponse.score,
                        driverRankedResponse.previousRank,
                        driverRankedResponse.distance,
                        driverRankedResponse.userId
                    )
                )
            }
        }

        // The detail is stored under the challengeId given to the constructor, not an id taken
        // from the response.
        DbChallengeAccess.saveChallengeDetail(
            ChallengeDetail(
                challengeId,
                ChallengeDriverStats(
                    challengeDetailResponse.driverStats.rank,
                    challengeDetailResponse.driverStats.numberTrip,
                    challengeDetailResponse.driverStats.distance,
                    challengeDetailResponse.driverStats.duration,
                    challengeDetailResponse.driverStats.score
                ),
                ChallengeStats(
                    challengeDetailResponse.challengeStats.numberDriver,
                    challengeDetailResponse.challengeStats.numberTrip,
                    challengeDetailResponse.challengeStats.distance,
                    challengeDetailResponse.challengeStats.duration,
                    challengeDetailResponse.challengeStats.score,
                    challengeDetailResponse.challengeStats.minScore,
                    challengeDetailResponse.challengeStats.maxScore
                ),
                driverRanked,
                userIndex,
                challengeDetailResponse.driverRanking.nbDriverRanked,
                challengeDetailResponse.itinIds
            )
        )
        listener.onChallengeDetailSynced(ChallengeDetailSyncStatus.SUCCESS)
    }

    override fun onErrorResponse(
        statusCode: Int,
        errorType: RequestError,
        message: String
    ) {
        DriveKitLog.e(
            "DriveKit Challenge",
            "Failed to synchronize Challenge detail :$challengeId with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // A 404 reply maps to CHALLENGE_NOT_FOUND. Any other code, such as 500, maps to
        // FAILED_TO_SYNC_CHALLENGE_DETAIL_CACHE_ONLY.
        val status = if(statusCode == 404){ ChallengeDetailSyncStatus.CHALLENGE_NOT_FOUND}else{ ChallengeDetailSyncStatus.FAILED_TO_SYNC_CHALLENGE_DETAIL_CACHE_ONLY    }
        listener.onChallengeDetailSynced(status)
    }
}
