/*
 * Five outcomes of updating a history entry: the add statuses plus HISTORY_NOT_FOUND.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerUpdateHistoryStatus {
    SUCCESS,
    BAD_DISTANCE,
    HISTORY_NOT_FOUND,
    VEHICLE_NOT_FOUND,
    FAILED
}
