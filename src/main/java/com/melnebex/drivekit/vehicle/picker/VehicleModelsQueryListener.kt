/*
 * Lambda-friendly callback that receives a picker status and the model names as plain strings.
 */
package com.melnebex.drivekit.vehicle.picker

fun interface VehicleModelsQueryListener {
    fun onResponse(status: VehiclePickerStatus, models: List<String>)
}
