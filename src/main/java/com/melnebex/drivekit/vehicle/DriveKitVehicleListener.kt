package com.melnebex.drivekit.vehicle

/** Told after each vehicle synchronization with the server. */
interface DriveKitVehicleListener {
    fun vehiclesUpdated()
}
