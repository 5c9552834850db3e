/*
 * BadgeRequestListener reports here: success with 200, or failure with the status.
 */
package com.melnebex.drivekit.driverachievement

internal interface BadgesSyncCallback {
    fun onBadgesSynced(success: Boolean, code: Int)
}
