/*
 * Turns the server's beacon lookup reply into a Beacon for the caller; nothing is stored locally.
 */
package app.callbacks.vehicle.beacon

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconInfoStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleGetBeaconIdResponse

class GetBeaconIdListener(val listener: VehicleBeaconInfoListener) : RequestListener<VehicleGetBeaconIdResponse>(VehicleGetBeaconIdResponse::class.java) {

    /**
     * On success the callback gets SUCCESS and a Beacon whose UUID, major, minor and unique id
     * come straight from the response.
     */
    override fun onResponse(data: VehicleGetBeaconIdResponse) {
        listener.onBeaconInfoResult(
            VehicleBeaconInfoStatus.SUCCESS,
            Beacon(
                data.proximityUuid,
                data.major,
                data.minor,
                data.uniqueId
            )
        )
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to get beacon from unique Id with status code : $statusCode, errorType : $errorType and message : $message"
        )
        // Only a 404 reports UNKNOWN_BEACON; any other failure reports ERROR. A Beacon object is
        // passed on this path too, so callers receive one in every case and must check the status
        // before using it.
        listener.onBeaconInfoResult(if (statusCode == 404) VehicleBeaconInfoStatus.UNKNOWN_BEACON else VehicleBeaconInfoStatus.ERROR,
            Beacon("")
        )
    }
}
