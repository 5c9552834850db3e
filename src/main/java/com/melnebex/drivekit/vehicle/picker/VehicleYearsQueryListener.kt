/*
 * Lambda-friendly callback that receives a picker status and the years as strings, not numbers.
 */
package com.melnebex.drivekit.vehicle.picker

fun interface VehicleYearsQueryListener {
    fun onResponse(status: VehiclePickerStatus, years: List<String>)
}
