/*
 * Four outcomes of adding an odometer history entry, BAD_DISTANCE among them.
 */
package com.melnebex.drivekit.vehicle.odometer

enum class OdometerAddHistoryStatus {
    SUCCESS,
    BAD_DISTANCE,
    VEHICLE_NOT_FOUND,
    FAILED
}
