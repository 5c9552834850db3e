/*
 * Handles the result of a timeline sync request. When the body holds both periods, it converts
 * each period's response into a Timeline entity. It saves the week and month timelines under
 * separate preference keys through DriveKitDriverData.saveTimeline, then reports SUCCEED. A body
 * missing either period yields NO_TIMELINE. Request errors are logged and yield FAILED. The
 * callback must be set before a result arrives, because a null callback drops the status without
 * notice.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Timeline
import com.melnebex.drivekit.databaseutils.entity.TimelinePeriod
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.google.gson.reflect.TypeToken

/**
 * The token gives RequestListener the TimelineResponse type, but onResponse still receives Any?,
 * so the body is cast back below.
 */
internal class TimelineSyncListener: RequestListener<Any?>(object : TypeToken<TimelineResponse>() {}.type) {

    var callback: TimelineSyncCallback? = null

    override fun onResponse(responseData: Any?) {
        // A null body passes this cast, but a non-null object of another type throws
        // ClassCastException.
        val responses = (responseData as TimelineResponse?)

        // A body without timelines (null or empty, which is read as an object with null fields)
        // is reported as NO_TIMELINE rather than FAILED, and nothing is saved.
        @Suppress("SENSELESS_COMPARISON")
        if (responses?.month != null && responses.week != null) {
            val monthAllContextItem = responses.month.allContext.toAllContextItem()
            val weekAllContextItem = responses.week.allContext.toAllContextItem()

            val monthRoadContextItems = responses.month.roadContexts.toRoadContextItems()
            val weekRoadContextItems = responses.week.roadContexts.toRoadContextItems()

            val weekTimeline = Timeline(TimelinePeriod.WEEK, weekAllContextItem, weekRoadContextItems)
            val monthTimeline = Timeline(TimelinePeriod.MONTH, monthAllContextItem, monthRoadContextItems)

            // Each period is stored under its own preference key
            listOf(weekTimeline, monthTimeline).forEach { timeline ->
                val shareReference = when (timeline.period) {
                    TimelinePeriod.WEEK -> "drivekit-week-timeline-pref"
                    TimelinePeriod.MONTH -> "drivekit-month-timeline-pref"
                }
                DriveKitDriverData.saveTimeline(shareReference, timeline)
            }

            callback?.onFetchStatus(TimelineFetchStatus.SUCCEED)
        } else {
            callback?.onFetchStatus(TimelineFetchStatus.NO_TIMELINE)
        }
    }

    override fun onErrorResponse(code: Int, error: RequestError, message: String) {
        val errorMessage = "Failed to synchronize timeline with status code : $code, errorType : $error and message : $message"
        DriveKitLog.e("DriveKit Driver Data", errorMessage)
        callback?.onFetchStatus(TimelineFetchStatus.FAILED)
    }
}
