/*
 * Handles the server reply to attaching a beacon to a vehicle. Only on success is the vehicle
 * given the beacon and saved. On failure the HTTP status is mapped to a VehicleBeaconStatus and
 * nothing is stored.
 */
package app.callbacks.vehicle.beacon

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus

class AddBeaconListener(
    val vehicle: Vehicle,
    val beacon: Beacon,
    val listener: VehicleBeaconStatusListener
) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to add beacon to vehicle with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // Only 404 and 409 have their own outcomes; any other code, for example 401 or 500,
        // reports ERROR.
        listener.onBeaconStatusResult(
            when (statusCode) {
                404 -> VehicleBeaconStatus.UNKNOWN_VEHICLE
                409 -> VehicleBeaconStatus.UNAVAILABLE_BEACON
                else -> VehicleBeaconStatus.ERROR
            }
        )
    }

    override fun onResponse(data: Any) {
        // Stores a new Beacon built from the requested beacon's fields, passing its code as the
        // fourth argument, rather than storing the passed object itself.
        vehicle.beacon = Beacon(beacon.proximityUuid, beacon.major, beacon.minor, beacon.code)
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onBeaconStatusResult(VehicleBeaconStatus.SUCCESS)
    }
}
