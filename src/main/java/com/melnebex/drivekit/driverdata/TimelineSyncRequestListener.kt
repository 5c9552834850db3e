/*
 * Answers a timeline sync: it clears the pending callback shared through DriveKitDriverData, maps
 * the fetch outcome to a sync status, and hands the caller the stored timelines for the requested
 * periods.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.entity.Timeline
import com.melnebex.drivekit.driverdata.timeline.DKTimelinePeriod
import com.melnebex.drivekit.driverdata.timeline.TimelineFetchStatus
import com.melnebex.drivekit.driverdata.timeline.TimelineQueryListener
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncCallback
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncStatus

internal class TimelineSyncRequestListener(private val listener: TimelineQueryListener,
                                           private val periods: List<DKTimelinePeriod>):
    TimelineSyncCallback {
    override fun onFetchStatus(timelineRequestStatus: TimelineFetchStatus) {
        val callback = DriveKitDriverData.requestSyncTimelineListener.callback
        DriveKitDriverData.requestSyncTimelineListener.callback = null
        // Every branch of the exhaustive when below assigns status, so this initial value never
        // reaches the caller unchanged.
        var status = TimelineSyncStatus.FAILED_TO_SYNC_TIMELINE_CACHE_ONLY
        // Declared without a value; the exhaustive when assigns it once on every path, so it is
        // always set before the response.
        val timelineList: MutableList<Timeline>

        when (timelineRequestStatus) {
            TimelineFetchStatus.SUCCEED -> {
                status = TimelineSyncStatus.NO_ERROR
                // Timelines are read from stored preferences for the requested periods only after
                // the fetch has finished.
                timelineList = DriveKitDriverData.getTimelinesPref(periods).toMutableList()
            }
            // A failed fetch still returns the stored timelines for the periods, flagged as cache
            // only.
            TimelineFetchStatus.FAILED -> {
                status = TimelineSyncStatus.FAILED_TO_SYNC_TIMELINE_CACHE_ONLY
                timelineList = DriveKitDriverData.getTimelinesPref(periods).toMutableList()
            }
            // With no timeline on the server yet, the list is empty, whatever is stored.
            TimelineFetchStatus.NO_TIMELINE -> {
                status = TimelineSyncStatus.NO_TIMELINE_YET
                timelineList = mutableListOf()
            }
        }
        listener.onResponse(status, timelineList)
    }
}
