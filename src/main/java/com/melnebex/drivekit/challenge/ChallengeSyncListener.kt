/*
 * Handles the reply to a challenge list request. The parsed list replaces all stored challenges,
 * archived ones are dropped along with their stored detail, and an optional callback learns
 * whether the sync succeeded. The listener is built with a list type token so the response arrives
 * as a list of challenge responses, which onResponse casts before mapping each entry to a stored
 * Challenge.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeGroup
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ChallengeSyncListener : RequestListener<Any>(object : TypeToken<List<ChallengeResponse>>() {}.type) {

    // Optional: set it before the request completes to be told the result, otherwise outcomes go
    // unreported.
    var syncCallback: SyncResultListener? = null

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any) {
        response as List<ChallengeResponse>
        // The stored list is cleared before saving, so challenges absent from this response do not
        // stay stored.
        DbChallengeAccess.deleteChallengesList()
        // A challenge whose status name has no matching constant is skipped.
        DbChallengeAccess.saveChallenges(
            response.mapNotNull { challengeResponse ->
                val challengeStatus = ChallengeStatus.values().firstOrNull { it.name == challengeResponse.status }
                    ?: return@mapNotNull null
                if (challengeStatus == ChallengeStatus.ARCHIVED) {
                    // Archived challenges are not saved; their stored detail is removed.
                    DbChallengeAccess.findChallengeDetailById(challengeResponse.id)?.let {
                        DbChallengeAccess.delete(it)
                    }
                    null
                } else {
                    Challenge(
                        id = challengeResponse.id,
                        title = challengeResponse.title,
                        description = challengeResponse.description,
                        conditionsDescription = challengeResponse.conditionsDescription,
                        startDate = challengeResponse.startDate,
                        endDate = challengeResponse.endDate,
                        conditions = challengeResponse.conditions.mapValues { entry -> Gson().toJson(entry.value) },
                        rankKey = challengeResponse.rankKey,
                        themeCode = challengeResponse.themeCode,
                        iconCode = challengeResponse.iconCode,
                        type = challengeResponse.type,
                        registered = challengeResponse.registered,
                        conditionsFilled = challengeResponse.conditionsFilled,
                        driverConditions = challengeResponse.driverConditions.mapValues { entry -> Gson().toJson(entry.value) },
                        groups = challengeResponse.groups.map { ChallengeGroup(it.id, it.label) },
                        rules = challengeResponse.rules,
                        optinText = challengeResponse.optinText,
                        status = challengeStatus
                    )
                }
            }
        )
        // Success is reported even when every entry was skipped or archived and nothing was saved.
        syncCallback?.onSyncResult(true)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Challenge",
            "Failed to synchronize Challenges with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // On error the stored challenges are left untouched.
        syncCallback?.onSyncResult(false)
    }
}
