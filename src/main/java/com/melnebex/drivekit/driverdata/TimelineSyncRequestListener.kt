package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.entity.Timeline
import com.melnebex.drivekit.driverdata.timeline.DKTimelinePeriod
import com.melnebex.drivekit.driverdata.timeline.TimelineFetchStatus
import com.melnebex.drivekit.driverdata.timeline.TimelineQueryListener
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncCallback
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncStatus

/**
 * A null periods list is passed unchanged to the timeline lookup.
 */
internal class TimelineSyncRequestListener(private val listener: TimelineQueryListener,
                                           private val periods: List<DKTimelinePeriod>?):
    TimelineSyncCallback {
    /**
     * Maps the fetch outcome to a sync status and chooses which timelines to return.
     */
    override fun onTimelineSynced(timelineRequestStatus: TimelineFetchStatus) {
        val callback = DriveKitDriverData.requestSyncTimelineListener.callback
        DriveKitDriverData.requestSyncTimelineListener.callback = null
        var status = TimelineSyncStatus.FAILED_TO_SYNC_TIMELINE_CACHE_ONLY
        val timelineList: MutableList<Timeline>

        when (timelineRequestStatus) {
            TimelineFetchStatus.ALL_FETCHES_SUCCEEDED -> {
                status = TimelineSyncStatus.NO_ERROR
                timelineList = DriveKitDriverData.getTimelinesPref(periods).toMutableList()
            }
            // Partial failure still returns the stored timelines for the periods, flagged as cache
            // only.
            TimelineFetchStatus.SOME_FETCHES_FAILED -> {
                status = TimelineSyncStatus.FAILED_TO_SYNC_TIMELINE_CACHE_ONLY
                timelineList = DriveKitDriverData.getTimelinesPref(periods).toMutableList()
            }
            // A failed sync reports no timeline yet and returns an empty list, ignoring anything
            // stored.
            TimelineFetchStatus.SYNC_FAILED -> {
                status = TimelineSyncStatus.NO_TIMELINE_YET
                timelineList = mutableListOf()
            }
        }
        listener.onResponse(status, timelineList)
    }
}
