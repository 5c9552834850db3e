/*
 * Only ENABLED is defined, the value VehicleSyncResponse's status documentation refers to.
 */
package com.melnebex.drivekit.vehicle.manager

enum class VehicleStatus {
    ENABLED
}
