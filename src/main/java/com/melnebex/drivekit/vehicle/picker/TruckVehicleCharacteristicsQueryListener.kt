/*
 * Lambda-friendly callback that receives a picker status and non-null TruckCharacteristics.
 */
package com.melnebex.drivekit.vehicle.picker

fun interface TruckVehicleCharacteristicsQueryListener {
    fun onResponse(status: VehiclePickerStatus, characteristics: TruckCharacteristics)
}
