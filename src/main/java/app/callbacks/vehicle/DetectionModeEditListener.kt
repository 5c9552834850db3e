/*
 * Applies a detection-mode change locally only once the server accepts it. On success the vehicle
 * takes the requested mode, is saved, and the listener gets SUCCESS. On failure the error is
 * logged, the listener gets ERROR, and the vehicle is left as it was.
 */
package app.callbacks.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus

class DetectionModeEditListener(
    val vehicle: Vehicle,
    val detectionMode: DetectionMode,
    val listener: DetectionModeListener
) :
    RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to edit detection mode with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onDetectionModeResult(DetectionModeStatus.ERROR)
    }

    override fun onResponse(data: Any) {
        // The mode is assigned here, not before the request, so that a rejected request leaves
        // both the vehicle object and its stored record unchanged.
        vehicle.detectionMode = detectionMode
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onDetectionModeResult(DetectionModeStatus.SUCCESS)
    }
}
