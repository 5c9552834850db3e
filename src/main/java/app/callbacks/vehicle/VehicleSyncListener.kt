/*
 * Replaces the local copy of each vehicle returned by a server sync. For every response entry, a
 * fresh Vehicle is filled from the response, and the stored vehicle, odometer and odometer
 * histories with that id are deleted. Only entries whose status is ENABLED are saved back,
 * together with their odometer data. After the loop the sync time is recorded, the vehicle
 * configuration is refreshed, and true is reported to the optional flag listener; a failed request
 * only logs and reports false.
 */
package app.callbacks.vehicle

import app.callbacks.vehicle.beacon.toVehicleOdometer
import app.callbacks.vehicle.beacon.toVehicleOdometerHistories
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleStatus
import com.melnebex.drivekit.vehicle.manager.VehicleSyncResponse
import com.google.gson.reflect.TypeToken
import java.util.Date

class VehicleSyncListener : RequestListener<List<VehicleSyncResponse>>(object : TypeToken<List<VehicleSyncResponse>>(){}.type) {

    // The caller sets this after construction and may leave it unset; when it is null, neither
    // outcome is reported to anyone.
    var syncListener: VehicleManagerFlagListener? = null

    override fun onResponse(data: List<VehicleSyncResponse>) {

        data.forEach { vehicleSyncResponse ->
            val vehicle = Vehicle()
            vehicle.vehicleId = vehicleSyncResponse.vehicleId

            vehicle.detectionMode = vehicleSyncResponse.detectionMode ?: DetectionMode.DISABLED

            vehicle.name = vehicleSyncResponse.name
            vehicle.brand = vehicleSyncResponse.brand

            vehicle.model = vehicleSyncResponse.model
            vehicle.version = vehicleSyncResponse.version
            vehicle.year = vehicleSyncResponse.year
            vehicle.dqIndex = vehicleSyncResponse.dqIndex
            vehicle.liteConfig = vehicleSyncResponse.defaultVehicle

            vehicle.typeIndex = vehicleSyncResponse.typeIndex

            vehicle.engineIndex = vehicleSyncResponse.engineIndex
            vehicle.power = vehicleSyncResponse.power
            vehicle.mass = vehicleSyncResponse.mass
            vehicle.consumption = vehicleSyncResponse.consumption
            vehicle.autoGearboxNumber = vehicleSyncResponse.autoGearboxNumber

            vehicle.engineDisplacement = vehicleSyncResponse.engineDisplacement
            vehicle.gearboxIndex = vehicleSyncResponse.gearboxIndex
            vehicle.frontTireSize = vehicleSyncResponse.frontTireSize
            vehicle.rearTireSize = vehicleSyncResponse.rearTireSize
            vehicle.length = vehicleSyncResponse.length

            vehicle.width = vehicleSyncResponse.width
            vehicle.height = vehicleSyncResponse.height
            vehicle.engineCylinderNb = vehicleSyncResponse.engineCylinderNb
            vehicle.driveWheels = vehicleSyncResponse.driveWheels
            vehicle.ptac = vehicleSyncResponse.ptac

            // The beacon and Bluetooth device are set only when the response carries an identifier
            // for them; otherwise they stay as a new Vehicle has them.
            vehicleSyncResponse.beaconIdentifier?.let { beaconIdentifier ->
                vehicle.beacon =
                    Beacon(
                        beaconIdentifier.proximityUuid,
                        beaconIdentifier.major,
                        beaconIdentifier.minor,
                        beaconIdentifier.uniqueId
                    )
            }

            vehicleSyncResponse.bluetoothDeviceIdentifier?.let { btIdentifier ->
                vehicle.bluetooth =
                    Bluetooth(
                        btIdentifier.macAddress,
                        btIdentifier.name
                    )
            }

            vehicle.extraData = vehicleSyncResponse.extraData

            // The delete runs for every entry, enabled or not. As a result, a vehicle the server
            // reports as not ENABLED disappears locally, while an enabled one is rewritten from
            // scratch. Vehicles absent from the response are not touched by this loop.
            DbVehicleAccess.deleteVehicle(vehicle, false)
            DbVehicleAccess.deleteVehicleOdometer(vehicle.vehicleId)
            DbVehicleAccess.deleteVehicleOdometerHistories(vehicle.vehicleId)

            // The status is compared as a string against the enum constant's name, so only an
            // exact match of that name counts as enabled.
            if (vehicleSyncResponse.status == VehicleStatus.ENABLED.name) {
                DbVehicleAccess.saveVehicle(vehicle, false)
                // The odometer row is saved even when the response has no odometer, because
                // toVehicleOdometer accepts a null receiver and returns a row carrying only the
                // vehicle id. The histories below are saved only when an odometer is present.
                DbVehicleAccess.saveOdometer(
                    vehicleSyncResponse.odometer.toVehicleOdometer(
                        vehicle.vehicleId
                    )
                )
                vehicleSyncResponse.odometer?.let {
                    DbVehicleAccess.saveOdometerHistories(it.histories.toVehicleOdometerHistories(vehicle.vehicleId))
                }
            }
        }

        // Stores milliseconds since the epoch. The value is written only on success, so a failed
        // sync leaves the previous value in place.
        DriveKitSharedPreferencesUtils.setLong("drivekit-vehicles-last-update-date", Date().time)
        DbVehicleAccess.updateVehiclesConfig()
        syncListener?.onFlagChanged(true)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Vehicle",
            "Failed to retrieve list of vehicles with status code : $statusCode, errorType : $errorType and message : $message"
        )
        syncListener?.onFlagChanged(false)
    }
}
