package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.databaseutils.entity.Badge

/** code is the server's HTTP status code, 0 when no request was made. */
fun interface BadgesQueryListener {
    fun onResponse(status: BadgeSyncStatus, badges: List<Badge>, code: Int)
}
