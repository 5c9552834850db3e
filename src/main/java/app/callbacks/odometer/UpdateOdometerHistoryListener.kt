/*
 * Handles the reply to editing one odometer history entry. On success, the vehicle's cached
 * odometer and histories are cleared and rewritten from the response before SUCCESS is sent. On
 * failure, the cache stays untouched and the HTTP status picks an OdometerUpdateHistoryStatus. A
 * 422 is split further by the errorKey in the JSON error body carried in message.
 */
package app.callbacks.odometer

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.networking.utils.ErrorResponse
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.callbacks.vehicle.beacon.toVehicleOdometer
import app.callbacks.vehicle.beacon.toVehicleOdometerHistories

/**
 * historyIndex appears only in the error log text.
 */
class UpdateOdometerHistoryListener (private val vehicleId: String, private val historyIndex: Int, private val listener: OdometerUpdateHistoryListener)
    : RequestListener<Any>(object : TypeToken<VehicleOdometerResponse>() {}.type) {

    override fun onResponse(o: Any) {
        (o as VehicleOdometerResponse).run {
            // The deletes run before the saves so the stored histories end up exactly as returned,
            // including the edited entry.
            DbVehicleAccess.deleteVehicleOdometer(vehicleId)
            DbVehicleAccess.deleteVehicleOdometerHistories(vehicleId)
            DbVehicleAccess.saveOdometer(toVehicleOdometer(vehicleId))
            DbVehicleAccess.saveOdometerHistories(this.histories.toVehicleOdometerHistories(vehicleId))
            listener.onOdometerHistoryUpdated(OdometerUpdateHistoryStatus.SUCCESS)
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to update vehicle:$vehicleId ,odometer history:$historyIndex with status code : $statusCode, errorType : $errorType and message : $message")
        listener.onOdometerHistoryUpdated( when (statusCode) {
            422 -> {
                // A 422 means either an unknown history entry or a rejected distance; the error key tells them apart
                val errorKey = Gson().fromJson(message, ErrorResponse::class.java).errorKey
                // The comparison is null-safe, so a body with no errorKey, or with any other key,
                // falls through to BAD_DISTANCE.
                if (errorKey == "odometer_history_not_found") {
                    OdometerUpdateHistoryStatus.HISTORY_NOT_FOUND
                } else {
                    OdometerUpdateHistoryStatus.BAD_DISTANCE
                }
            }
            // For example, 404 gives VEHICLE_NOT_FOUND and 500 gives FAILED.
            404 -> OdometerUpdateHistoryStatus.VEHICLE_NOT_FOUND
            else -> OdometerUpdateHistoryStatus.FAILED
        })
    }
}
