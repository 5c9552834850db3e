/*
 * Handles the server reply to moving a beacon onto a vehicle. On success, any stored vehicle
 * holding a beacon with the same proximity UUID, major and minor has it cleared; the target
 * vehicle is then given the beacon and saved. On failure, 404 and 409 map to their own statuses
 * and any other code maps to ERROR.
 */
package app.callbacks.vehicle.beacon

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus

class ChangeBeaconListener(
    val vehicle: Vehicle,
    val beacon: Beacon,
    val listener: VehicleBeaconCallback
) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to change beacon with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onBeaconResult(
            when (statusCode) {
                404 -> VehicleBeaconStatus.UNKNOWN_VEHICLE
                409 -> VehicleBeaconStatus.UNAVAILABLE_BEACON
                else -> VehicleBeaconStatus.ERROR
            }
        )
    }

    override fun onResponse(data: Any) {

        val allVehicles = DbVehicleAccess.findVehicles().execute()

        // Matching ignores the beacon's fourth field. Clearing runs before the target is saved, so
        // the target ends up holding the beacon even if its own stored copy matched and was
        // cleared. For example, vehicle A holding (u, 1, 2) loses it when B is changed to (u, 1,
        // 2).
        allVehicles.iterator().forEach {
            if (it.beacon?.proximityUuid == beacon.proximityUuid
                && it.beacon?.major == beacon.major
                && it.beacon?.minor == beacon.minor
            ) {
                it.beacon = null
                DbVehicleAccess.saveVehicle(it)
            }
        }

        vehicle.beacon = beacon
        DbVehicleAccess.saveVehicle(vehicle)
        listener.onBeaconResult(VehicleBeaconStatus.SUCCESS)
    }
}
