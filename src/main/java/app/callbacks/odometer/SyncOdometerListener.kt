/*
 * Handles the reply to an odometer sync request for one vehicle. A success replaces the cached
 * odometer and history rows with those in the response and reports SUCCESS. A failure leaves the
 * cache as it was and reports a status chosen from the HTTP code.
 */
package app.callbacks.odometer

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus
import com.google.gson.reflect.TypeToken
import app.callbacks.vehicle.beacon.toVehicleOdometer
import app.callbacks.vehicle.beacon.toVehicleOdometerHistories

class SyncOdometerListener(private val vehicleId: String, private val listener: OdometerSyncListener)
    : RequestListener<Any>(object : TypeToken<VehicleOdometerResponse>() {}.type) {

    override fun onResponse(o: Any) {
        (o as VehicleOdometerResponse).run {
            // This uses the same delete-then-save order as the update and delete listeners, so the
            // cache holds only what this response carries.
            DbVehicleAccess.deleteVehicleOdometer(vehicleId)
            DbVehicleAccess.deleteVehicleOdometerHistories(vehicleId)
            DbVehicleAccess.saveOdometer(toVehicleOdometer(vehicleId))
            DbVehicleAccess.saveOdometerHistories(this.histories.toVehicleOdometerHistories(vehicleId))
            listener.onOdometerSynced(OdometerSyncStatus.SUCCESS)
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to synchronize vehicle $vehicleId odometer data with status code : $statusCode, errorType : $errorType and message : $message")
        // Only 404 is singled out; every other code, such as 401 or 500, gives
        // FAILED_TO_SYNC_CACHE_DATA_ONLY.
        listener.onOdometerSynced( when (statusCode) {
            404 -> OdometerSyncStatus.VEHICLE_NOT_FOUND
            else -> OdometerSyncStatus.FAILED_TO_SYNC_CACHE_DATA_ONLY
        })
    }
}
