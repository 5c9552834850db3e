/*
 * Handles the same success-or-failure flow as the single-vehicle edit, but for a pair of vehicles.
 * On success both vehicles take their requested modes and are saved, the vehicle configuration is
 * refreshed once, and the listener gets SUCCESS. On failure neither vehicle is touched and the
 * listener gets ERROR.
 */
package app.callbacks.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus

class TwoDetectionModesEditListener(
    val vehicle1: Vehicle,
    val detectionMode1: DetectionMode,
    val vehicle2: Vehicle,
    val detectionMode2: DetectionMode,
    val listener: DetectionModeListener
) :
    RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to edit two detection modes with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onDetectionModeResult(DetectionModeStatus.ERROR)
    }

    override fun onResponse(data: Any) {
        vehicle1.detectionMode = detectionMode1
        DbVehicleAccess.saveVehicle(vehicle1, false)

        vehicle2.detectionMode = detectionMode2
        DbVehicleAccess.saveVehicle(vehicle2, false)

        // This runs once after both saves, which pass false, rather than once per vehicle. Both
        // vehicles must already hold their new modes when it runs.
        DbVehicleAccess.updateVehiclesConfig()
        listener.onDetectionModeResult(DetectionModeStatus.SUCCESS)
    }
}
