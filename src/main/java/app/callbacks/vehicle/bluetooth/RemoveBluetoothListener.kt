/*
 * Reports the outcome of unlinking a vehicle's Bluetooth device, in the same way as the add
 * listener. Success clears bluetooth on the caller's Vehicle object and saves it; failure logs and
 * reports a status without changing anything.
 */
package app.callbacks.vehicle.bluetooth

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatus

class RemoveBluetoothListener (private val vehicle: Vehicle, private val listener: VehicleRemoveBluetoothListener) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to remove bluetooth to vehicle with status code : $statusCode, errorType : $errorType and message : $message")
        // Only 404 maps to UNKNOWN_VEHICLE; there is no 409 case here, so every other code gives
        // ERROR.
        listener.onBluetoothRemoved( when (statusCode) {
            404 -> VehicleRemoveBluetoothStatus.UNKNOWN_VEHICLE
            else -> VehicleRemoveBluetoothStatus.ERROR
        })
    }

    override fun onResponse(response: Any) {
        // The field is cleared before saving so the stored vehicle drops the device.
        vehicle.bluetooth = null
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onBluetoothRemoved(VehicleRemoveBluetoothStatus.SUCCESS)
    }
}
