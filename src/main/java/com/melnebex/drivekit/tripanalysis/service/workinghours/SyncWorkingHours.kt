/*
 * Passes working-hours sync results from the internal WorkingHoursSyncCallback to the public,
 * lambda-friendly SyncWorkingHoursQueryListener through WorkingHoursSyncListener. It also declares
 * the raw GET answer, whose statuses and days arrive as strings.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours

enum class SyncWorkingHoursStatus {
    SUCCESS, FAILED_TO_SYNC_CACHE_ONLY
}

fun interface SyncWorkingHoursQueryListener {
    fun onResponse(status: SyncWorkingHoursStatus, workingHours: DKWorkingHours?)
}

internal interface WorkingHoursSyncCallback {
    fun onSyncResult(status: SyncWorkingHoursStatus, workingHours: DKWorkingHours?)
}

/**
 * Hands a sync result on to the caller of getWorkingHours.
 */
internal class WorkingHoursSyncListener(private val listener: SyncWorkingHoursQueryListener) : WorkingHoursSyncCallback {
    override fun onSyncResult(status: SyncWorkingHoursStatus, workingHours: DKWorkingHours?) {
        listener.onResponse(status, workingHours)
    }
}

/**
 * Answer of GET workingHours.
 */
internal class WorkingHoursSyncResponse(
    val enable: Boolean,
    val insideHours: String,
    val outsideHours: String,
    val dayConfiguration: List<WorkingHoursDayResponse>
)

/**
 * reverse is nullable here but a plain Boolean in DKWorkingHoursDayConfiguration, so converting a
 * day needs a value to use for null.
 */
internal class WorkingHoursDayResponse(
    val day: String,
    val entireDayOff: Boolean,
    val reverse: Boolean?,
    val startTime: Double?,
    val endTime: Double?
)
