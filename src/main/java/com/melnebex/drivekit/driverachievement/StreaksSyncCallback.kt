/*
 * StreakRequestListener reports here whether the streak reply was stored.
 */
package com.melnebex.drivekit.driverachievement

internal interface StreaksSyncCallback {
    fun onStreaksSynced(success: Boolean)
}
