/*
 * Converts server odometer responses into database entities tagged with a vehicle id; the vehicle
 * sync uses both conversions.
 */
package app.callbacks.vehicle.beacon

import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerHistoryResponse
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse

/**
 * The receiver is nullable so callers can pass a missing odometer. The result always has vehicleId
 * set, but the distance and date fields are copied only when the receiver is non-null; otherwise
 * they keep VehicleOdometer's defaults.
 */
fun VehicleOdometerResponse?.toVehicleOdometer(vehicleId: String): VehicleOdometer {
    return VehicleOdometer().also { odometer ->
        odometer.vehicleId = vehicleId
        this?.let {
            odometer.analyzedDistance = it.analyzedDistance
            odometer.distance = it.distance
            odometer.estimatedYearDistance = it.estimatedYearDistance
            odometer.estimatedYearNbTrip = it.estimatedYearNbTrip
            odometer.offsetDistance = it.offsetDistance
            odometer.realDistance = it.realDistance
            odometer.yearAnalyzedDistance = it.yearAnalyzedDistance
            odometer.updateDate = it.updateDate
        }
    }
}

/**
 * Produces one history per response entry, in the same order, each keyed by the given vehicleId
 * and the entry's historyId. An empty list yields an empty list.
 */
fun List<VehicleOdometerHistoryResponse>.toVehicleOdometerHistories(vehicleId: String): List<VehicleOdometerHistory> {
    return mutableListOf<VehicleOdometerHistory>().also { histories ->
        this.forEach {
            histories.add(VehicleOdometerHistory(vehicleId, it.historyId).also { history ->
                history.analyzedDistance = it.analyzedDistance
                history.distance = it.distance
                history.offsetDistance = it.offsetDistance
                history.realDistance = it.realDistance
                history.updateDate = it.updateDate
                history.yearAnalyzedDistance = it.yearAnalyzedDistance
            })
        }
    }
}
