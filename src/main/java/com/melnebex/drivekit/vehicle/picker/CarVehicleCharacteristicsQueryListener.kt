/*
 * Lambda-friendly callback that receives a picker status and non-null CarCharacteristics.
 */
package com.melnebex.drivekit.vehicle.picker

fun interface CarVehicleCharacteristicsQueryListener {
    fun onResponse(status: VehiclePickerStatus, characteristics: CarCharacteristics)
}
