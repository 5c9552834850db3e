package com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel

/** What the vehicle list offers to do with a vehicle. */
enum class VehicleAction {
    SHOW, RENAME, REPLACE, DELETE
}
