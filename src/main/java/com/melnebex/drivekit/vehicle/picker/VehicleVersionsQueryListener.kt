/*
 * Lambda-friendly callback that receives a picker status and VehicleVersion pairs of name and
 * dqIndex.
 */
package com.melnebex.drivekit.vehicle.picker

fun interface VehicleVersionsQueryListener {
    fun onResponse(status: VehiclePickerStatus, versions: List<VehicleVersion>)
}
