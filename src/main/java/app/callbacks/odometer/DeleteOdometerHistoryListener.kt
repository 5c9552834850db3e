/*
 * Handles the server reply to deleting one odometer history entry. On success, the vehicle's
 * cached odometer and history rows are wiped and rebuilt from the response, so the cache matches
 * the list the server sent back. On failure, nothing in the database changes and the status code
 * picks the OdometerDeleteHistoryStatus.
 */
package app.callbacks.odometer

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryStatus
import com.google.gson.reflect.TypeToken
import app.callbacks.vehicle.beacon.toVehicleOdometer
import app.callbacks.vehicle.beacon.toVehicleOdometerHistories

/**
 * historyIndex is read only by the error log message.
 */
class DeleteOdometerHistoryListener(private val vehicleId: String, private val historyIndex: Int, private val listener: OdometerDeleteHistoryListener)
    : RequestListener<Any>(object : TypeToken<VehicleOdometerResponse>() {}.type) {

    override fun onResponse(o: Any) {
        (o as VehicleOdometerResponse).run {
            // Clearing must come before saving; in the other order, the deletes would remove the
            // rows just written.
            DbVehicleAccess.deleteVehicleOdometer(vehicleId)
            DbVehicleAccess.deleteVehicleOdometerHistories(vehicleId)
            DbVehicleAccess.saveOdometer(toVehicleOdometer(vehicleId))
            DbVehicleAccess.saveOdometerHistories(this.histories.toVehicleOdometerHistories(vehicleId))
            listener.onOdometerHistoryDeleted(OdometerDeleteHistoryStatus.SUCCESS)
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to delete vehicle $vehicleId odometer history:$historyIndex with status code : $statusCode, errorType : $errorType and message : $message")
        // 403 gives LAST_ODOMETER_ERROR, 422 gives HISTORY_NOT_FOUND and 404 gives
        // VEHICLE_NOT_FOUND; any other code, for example 500, gives FAILED.
        listener.onOdometerHistoryDeleted( when (statusCode) {
            403 -> OdometerDeleteHistoryStatus.LAST_ODOMETER_ERROR
            422 -> OdometerDeleteHistoryStatus.HISTORY_NOT_FOUND
            404 -> OdometerDeleteHistoryStatus.VEHICLE_NOT_FOUND
            else -> OdometerDeleteHistoryStatus.FAILED
        })
    }
}
