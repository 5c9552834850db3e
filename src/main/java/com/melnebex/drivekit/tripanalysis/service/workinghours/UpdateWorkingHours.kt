/*
 * Passes update results from the internal WorkingHoursUpdateCallback to the public
 * UpdateWorkingHoursQueryListener through UpdateWorkingHoursListenerAdapter. It also declares the
 * POST body, which carries statuses and days as strings.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours

import java.io.Serializable

/**
 * Besides SUCCESS and FAILED, there are five validation outcomes, the same count as the codes of a
 * 400 answer.
 */
enum class UpdateWorkingHoursStatus {
    SUCCESS, FAILED, INVALID_DAY_OF_WEEK, INVALID_START_OR_END_TIME, START_TIME_GREATER_THAN_END_TIME,
    DUPLICATED_DAY, INVALID_DAY_COUNT
}

fun interface UpdateWorkingHoursQueryListener {
    fun onResponse(status: UpdateWorkingHoursStatus)
}

internal interface WorkingHoursUpdateCallback {
    fun onUpdateResult(status: UpdateWorkingHoursStatus)
}

/**
 * Hands an update result on to the caller of updateWorkingHours.
 */
internal class UpdateWorkingHoursListenerAdapter(private val listener: UpdateWorkingHoursQueryListener) : WorkingHoursUpdateCallback {
    /**
     * Forwards the status unchanged on the caller's thread.
     */
    override fun onUpdateResult(status: UpdateWorkingHoursStatus) {
        listener.onResponse(status)
    }
}

/** Body of a 400 answer to the update: code 1 to 5. */
internal class WorkingHoursUpdateErrorResponse(val code: Int)

/** Body of POST workingHours. */
internal class WorkingHoursDataRequest(
    val enable: Boolean,
    val insideHours: String,
    val outsideHours: String,
    val days: List<DKWorkingHoursDayConfigurationDataRequest>
) : Serializable

/**
 * Unlike in the GET answer, reverse is non-null here, while startTime and endTime may still be
 * null.
 */
internal class DKWorkingHoursDayConfigurationDataRequest(
    val day: String,
    val entireDayOff: Boolean,
    val reverse: Boolean,
    val startTime: Double?,
    val endTime: Double?
) : Serializable
