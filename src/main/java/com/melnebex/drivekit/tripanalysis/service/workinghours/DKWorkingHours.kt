package com.melnebex.drivekit.tripanalysis.service.workinghours

import java.io.Serializable

/**
 * Working hours: whether they are on, the logbook status inside and outside the hours, and the
 * hours of each day. Times are decimal hours (8.5 is 08:30).
 */
data class DKWorkingHours(
    val enable: Boolean,
    val insideHours: DKWorkingHoursTimeSlotStatus,
    val outsideHours: DKWorkingHoursTimeSlotStatus,
    val dayConfiguration: List<DKWorkingHoursDayConfiguration>
) : Serializable

data class DKWorkingHoursDayConfiguration(
    val day: DKDay,
    val entireDayOff: Boolean,
    val reverse: Boolean,
    val startTime: Double?,
    val endTime: Double?
) : Serializable

enum class DKDay {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
}

enum class DKWorkingHoursTimeSlotStatus {
    WORKING, NON_WORKING, IGNORED;

    companion object {
        /** The status named [value]. */
        fun fromValue(value: String): DKWorkingHoursTimeSlotStatus =
            valueOf(value)
    }
}
