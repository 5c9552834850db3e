/*
 * Removes a vehicle locally only after the server accepts its deletion. The vehicle row, its
 * odometer and its odometer histories are cleared, then SUCCESS is reported. On a request error it
 * logs the failure, leaves local data untouched and reports ERROR.
 */
package app.callbacks.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus

class VehicleDeleteListener(private val vehicle: Vehicle,
                            private val listener: VehicleManagerListener) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(requestStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
                "DriveKit Vehicle", "Failed to delete vehicle with status code : $requestStatusCode, errorType : $errorType and message : $message")
        listener.onVehicleManagerResult(VehicleManagerStatus.ERROR)
    }

    /**
     * The response body is typed as Any and ignored; any successful reply counts as confirmation.
     */
    override fun onResponse(response: Any) {
        DbVehicleAccess.deleteVehicle(vehicle)
        // Odometer data is deleted by vehicleId, so the held vehicle must carry the same id the
        // server used.
        DbVehicleAccess.deleteVehicleOdometer(vehicle.vehicleId)
        DbVehicleAccess.deleteVehicleOdometerHistories(vehicle.vehicleId)
        listener.onVehicleManagerResult(VehicleManagerStatus.SUCCESS)
    }

}
