/*
 * Applies a rename locally only after the server confirms it. On confirmation, the held Vehicle
 * object gets the new name and is saved, then SUCCESS is reported. On error the local vehicle is
 * unchanged, and the status depends on the HTTP code.
 */
package app.callbacks.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus

class VehicleRenameListener(private val vehicle: Vehicle,
                            private val name: String,
                            private val listener: VehicleManagerCallback): RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(requestStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
                "DriveKit Vehicle",
                "Failed to rename vehicle with status code : $requestStatusCode, errorType : $errorType and message : $message"
        )
        val status: VehicleManagerStatus
        when (requestStatusCode) {
            // A 404 gives UNKNOWN_VEHICLE; any other code, such as 500, gives ERROR.
            404 -> status = VehicleManagerStatus.UNKNOWN_VEHICLE
            else -> status = VehicleManagerStatus.ERROR
        }
        listener.onVehicleManagerUpdate(status)
    }

    override fun onResponse(response: Any) {
        // This mutates the Vehicle instance passed to the constructor, so any other reference the
        // caller keeps to it also sees the new name.
        vehicle.name = name
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onVehicleManagerUpdate(VehicleManagerStatus.SUCCESS)
    }

}
