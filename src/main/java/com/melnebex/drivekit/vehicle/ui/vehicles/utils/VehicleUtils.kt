/*
 * Formats vehicle display names, treating a blank name as missing, and lists every vehicle sorted
 * by those names.
 */
package com.melnebex.drivekit.vehicle.ui.vehicles.utils

import android.content.Context
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.DriveKitVehicle

class VehicleUtils {

    /** The vehicle's name, else its brand, model and version. */
    fun buildFormattedName(context: Context, vehicle: Vehicle): String =
        vehicle.name?.takeIf { it.isNotBlank() }
            ?: listOfNotNull(vehicle.brand, vehicle.model, vehicle.version).joinToString(" ")

    /**
     * Sorts by the formatted name in String's case-sensitive order, so "Zoe" comes before "audi".
     */
    fun fetchVehiclesOrderedByDisplayName(context: Context): List<Vehicle> =
        DriveKitVehicle.vehiclesQuery().noFilter().query().execute().sortedBy { buildFormattedName(context, it) }
}
