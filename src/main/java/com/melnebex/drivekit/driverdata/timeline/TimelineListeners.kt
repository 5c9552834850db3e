package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.databaseutils.entity.Timeline

fun interface TimelineQueryListener {
    fun onResponse(status: TimelineSyncStatus, timelines: List<Timeline>)
}

/** Outcome of the timeline fetch, for the caller that is waiting on it. */
interface TimelineSyncCallback {
    fun onFetchStatus(status: TimelineFetchStatus)
}

enum class TimelineSyncStatus { NO_ERROR, CACHE_DATA_ONLY, FAILED_TO_SYNC_TIMELINE_CACHE_ONLY, NO_TIMELINE_YET }
