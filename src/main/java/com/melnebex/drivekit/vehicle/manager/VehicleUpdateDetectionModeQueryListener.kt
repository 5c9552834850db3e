/*
 * Single-method callback reporting a DetectionModeStatus; it can be written as a lambda.
 */
package com.melnebex.drivekit.vehicle.manager

fun interface VehicleUpdateDetectionModeQueryListener {
    fun onResponse(status: DetectionModeStatus)
}
