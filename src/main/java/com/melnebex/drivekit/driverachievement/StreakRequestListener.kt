/*
 * Handles the streak request's reply the same way as badges, without a status code. A successful
 * list replaces the stored streaks, and then syncCallback, if set, gets true. An error is logged
 * and reported as false, and the stored streaks are kept.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.google.gson.reflect.TypeToken

/** Replaces the stored streaks with the server's list; a non-null syncCallback means a request is in flight. */
internal class StreakRequestListener : RequestListener<List<Streak>>(object : TypeToken<List<Streak>>() {}.type) {

    var syncCallback: StreaksSyncCallback? = null

    override fun onResponse(response: List<Streak>) {
        // Saved before the callback, so a callback that reads storage sees the new streaks.
        DbAchievementAccess.saveStreaks(response)
        syncCallback?.onStreaksSynced(true)
    }

    // The status code is only logged; the callback gets just false.
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Achievement", "Failed to synchronize streaks with status code : $statusCode, errorType : $errorType and message : $message")
        syncCallback?.onStreaksSynced(false)
    }
}
