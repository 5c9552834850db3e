/*
 * Reports the outcome of linking a Bluetooth device to a vehicle. The response body is never read.
 * On success, the given Vehicle object itself gets the bluetooth value and is saved to the
 * database, so the caller's instance changes too. On failure, only a status is reported.
 */
package app.callbacks.vehicle.bluetooth

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatus

class AddBluetoothListener (private val vehicle: Vehicle, private val bluetooth: Bluetooth,
                            private val listener: VehicleBluetoothListener) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to add bluetooth to vehicle with status code : $statusCode, errorType : $errorType and message : $message")
        // 404 gives UNKNOWN_VEHICLE, 409 gives UNAVAILABLE_BLUETOOTH, and any other code gives
        // ERROR.
        listener.onBluetoothResult( when (statusCode) {
            404 -> VehicleBluetoothStatus.UNKNOWN_VEHICLE
            409 -> VehicleBluetoothStatus.UNAVAILABLE_BLUETOOTH
            else -> VehicleBluetoothStatus.ERROR
        })
    }

    override fun onResponse(response: Any) {
        // The field is set before saveVehicle so the stored vehicle includes the device.
        vehicle.bluetooth = bluetooth
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onBluetoothResult(VehicleBluetoothStatus.SUCCESS)
    }
}
