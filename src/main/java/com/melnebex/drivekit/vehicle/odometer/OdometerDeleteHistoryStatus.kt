/*
 * Five outcomes of deleting a history entry, including LAST_ODOMETER_ERROR and HISTORY_NOT_FOUND.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerDeleteHistoryStatus {
    SUCCESS,
    LAST_ODOMETER_ERROR,
    HISTORY_NOT_FOUND,
    VEHICLE_NOT_FOUND,
    FAILED
}
