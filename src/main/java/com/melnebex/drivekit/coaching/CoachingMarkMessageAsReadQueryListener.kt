/*
 * Single-method callback reporting how marking a message as read ended.
 */
package com.melnebex.drivekit.coaching

fun interface CoachingMarkMessageAsReadQueryListener {
    fun onResponse(status: MessageMarkAsReadStatus)
}
