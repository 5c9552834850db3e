/*
 * Handles the reply to a join request for one challenge, logging the outcome and passing a
 * matching join status to the given listener.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

class JoinChallengeListener(
    private val listener: JoinChallengeSyncListener,
    private val challengeId: String
) : RequestListener<Any>(object : TypeToken<JoinChallengeResponse>() {}.type) {

    override fun onResponse(response: Any) {
        response as JoinChallengeResponse
        // The challenge id comes from the constructor, not from the response.
        DriveKitLog.i("DriveKit Challenge", "${response.message} : $challengeId")
        listener.onJoinChallengeSynced(JoinChallengeSyncStatus.JOIN_SUCCESS)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Challenge",
            "Failed to join Challenge :$challengeId with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onJoinChallengeSynced(
            when (statusCode) {
                409 -> JoinChallengeSyncStatus.ALREADY_JOINED
                404 -> JoinChallengeSyncStatus.CHALLENGE_NOT_FOUND
                else -> JoinChallengeSyncStatus.FAILED_TO_JOIN
            }
        )
    }
}
