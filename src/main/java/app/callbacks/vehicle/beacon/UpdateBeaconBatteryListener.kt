/*
 * Reports the outcome of a beacon battery-level update to the caller. The response body is ignored
 * and nothing is written locally.
 */
package app.callbacks.vehicle.beacon

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconBatteryStatus

class UpdateBeaconBatteryListener(val listener: VehicleBeaconBatteryListener) :
    RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to update beacon battery level with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // A 403 maps to INVALID_BEACON and a 404 to UNKNOWN_BEACON; every other status, for
        // example 500, yields ERROR.
        listener.onBeaconBatteryResult(
            when (statusCode) {
                403 -> VehicleBeaconBatteryStatus.INVALID_BEACON
                404 -> VehicleBeaconBatteryStatus.UNKNOWN_BEACON
                else -> VehicleBeaconBatteryStatus.ERROR
            }
        )
    }

    override fun onResponse(data: Any) {
        listener.onBeaconBatteryResult(VehicleBeaconBatteryStatus.SUCCESS)
    }
}
