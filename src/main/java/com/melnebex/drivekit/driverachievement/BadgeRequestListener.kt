/*
 * Handles the badge request's reply. A successful list replaces the stored badges, and then
 * syncCallback, if set, gets true with 200. An error is logged and the callback gets false with
 * the server's status code, leaving storage as it was.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.google.gson.reflect.TypeToken

/** Replaces the stored badges with the server's list; a non-null syncCallback means a request is in flight. */
internal class BadgeRequestListener : RequestListener<List<Badge>>(object : TypeToken<List<Badge>>() {}.type) {

    var syncCallback: BadgesSyncCallback? = null

    override fun onResponse(response: List<Badge>) {
        // The badges are saved before the callback, so a callback that reads storage already sees
        // the new list.
        DbAchievementAccess.saveBadges(response)
        // 200 is a fixed value here, not read from the reply.
        syncCallback?.onBadgesSynced(true, 200)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Achievement", "Failed to synchronize badges with status code : $statusCode, errorType : $errorType and message : $message")
        syncCallback?.onBadgesSynced(false, statusCode)
    }
}
