/*
 * Turns the server reply to adding an odometer history entry into a local cache write and a status
 * callback. onResponse saves the returned odometer and histories under the vehicleId given at
 * construction, then reports SUCCESS. onErrorResponse only logs and maps the HTTP status.
 */
package app.callbacks.odometer

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus
import com.google.gson.reflect.TypeToken
import app.callbacks.vehicle.beacon.toVehicleOdometer
import app.callbacks.vehicle.beacon.toVehicleOdometerHistories

class AddOdometerHistoryListener (private val vehicleId: String, private val listener: OdometerAddHistoryListener)
    : RequestListener<Any>(object : TypeToken<VehicleOdometerResponse>() {}.type) {

    override fun onResponse(o: Any) {
        (o as VehicleOdometerResponse).run {
            // These rows are saved without first deleting the stored ones, unlike in the delete,
            // update and sync listeners.
            DbVehicleAccess.saveOdometer(toVehicleOdometer(vehicleId))
            DbVehicleAccess.saveOdometerHistories(this.histories.toVehicleOdometerHistories(vehicleId))
            listener.onOdometerHistoryAdded(OdometerAddHistoryStatus.SUCCESS)
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to add odometer history to vehicle $vehicleId with status code : $statusCode, errorType : $errorType and message : $message")
        // For example, 422 gives BAD_DISTANCE, 404 gives VEHICLE_NOT_FOUND, and any other code,
        // such as 500, gives FAILED.
        listener.onOdometerHistoryAdded( when (statusCode) {
            422 -> OdometerAddHistoryStatus.BAD_DISTANCE
            404 -> OdometerAddHistoryStatus.VEHICLE_NOT_FOUND
            else -> OdometerAddHistoryStatus.FAILED
        })
    }
}
