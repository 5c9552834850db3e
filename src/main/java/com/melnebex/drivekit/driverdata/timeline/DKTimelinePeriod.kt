/*
 * Maps the public week or month period choice onto the TimelinePeriod value used by stored
 * entities.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.databaseutils.entity.TimelinePeriod

enum class DKTimelinePeriod {
    WEEK,
    MONTH;

    @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
    fun getTimelinePeriod(): TimelinePeriod = when (this) {
        WEEK -> TimelinePeriod.WEEK
        MONTH -> TimelinePeriod.MONTH
    }
}
