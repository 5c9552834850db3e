/*
 * Outcomes shared by create, rename and delete; the last two name the cases of
 * CustomVehicleCreateResponse codes 1 and 2.
 */
package com.melnebex.drivekit.vehicle.manager

enum class VehicleManagerStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_VEHICLE,
    INVALID_CHARACTERISTICS,
    VEHICLE_ID_ALREADY_USED
}
