/*
 * Handles the server reply to detaching a vehicle's beacon. On success the vehicle's beacon is
 * cleared and the vehicle is saved; on failure only the status is reported.
 */
package app.callbacks.vehicle.beacon

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconRemoveStatus

class RemoveBeaconListener(val vehicle: Vehicle, val listener: VehicleBeaconRemoveListener) :
    RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to remove beacon with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // Only 404 is singled out, as UNKNOWN_VEHICLE. Any other code, for example 409 or 500,
        // gives ERROR, and the stored vehicle keeps its beacon.
        listener.onBeaconRemoved(if (statusCode == 404) VehicleBeaconRemoveStatus.UNKNOWN_VEHICLE else VehicleBeaconRemoveStatus.ERROR)
    }

    override fun onResponse(data: Any) {
        vehicle.beacon = null
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onBeaconRemoved(VehicleBeaconRemoveStatus.SUCCESS)
    }
}
