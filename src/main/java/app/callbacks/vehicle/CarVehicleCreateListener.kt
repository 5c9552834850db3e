/*
 * Completes creation of a car vehicle. When the response status is true, it builds a Vehicle from
 * the picked car's base characteristics plus the caller's name, detection mode and lite-config
 * flag. It stamps that Vehicle with the id from the response, saves it locally and returns it with
 * SUCCESS. A false status flag or a request error yields an empty Vehicle with an error status,
 * and nothing is saved. The constructor holds all the user choices because only the status and id
 * are read from the response.
 */
package app.callbacks.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleCreateResponse
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics

class CarVehicleCreateListener(private val characteristics: CarCharacteristics,
                               private val name: String,
                               private val detectionMode: DetectionMode,
                               private val liteConfig: Boolean,
                               private val listener: VehicleWithStatusListener) : RequestListener<VehicleCreateResponse>(VehicleCreateResponse::class.java) {

    override fun onResponse(response: VehicleCreateResponse) {
        if (response.status) {
            val vehicle = Vehicle().apply {
                brand = characteristics.base.brand
                model = characteristics.base.model
                version = characteristics.base.version
                year = characteristics.base.year
                typeIndex = characteristics.base.typeIndex
                engineIndex = characteristics.base.engineIndex
                power = characteristics.base.power
                mass = characteristics.base.mass
                engineDisplacement = characteristics.base.engineDisplacement
                gearboxIndex = characteristics.base.gearboxIndex
                consumption = characteristics.base.consumption
                autoGearboxNumber = characteristics.base.autoGearboxNumber
                dqIndex = characteristics.base.dqIndex
                frontTireSize = characteristics.base.frontTireSize
                rearTireSize = characteristics.base.rearTireSize
                length = characteristics.base.length
                width = characteristics.base.width
                height = characteristics.base.height
                engineCylinderNb = characteristics.base.engineCylinderNb
                driveWheels = characteristics.base.driveWheels
                // The qualified this is required: inside apply, a bare detectionMode resolves to
                // the Vehicle property and would assign it to itself.
                this.detectionMode = this@CarVehicleCreateListener.detectionMode
                this.name = this@CarVehicleCreateListener.name
                this.liteConfig = this@CarVehicleCreateListener.liteConfig
                // The vehicle id comes from the server response, not from the picked
                // characteristics.
                vehicleId = response.vehicleId
            }

            // Stored before the callback, so the vehicle is already in the database when the
            // listener is notified.
            DbVehicleAccess.saveVehicle(vehicle)

            listener.onVehicleResult(VehicleManagerStatus.SUCCESS, vehicle)

        } else {
            // Failure still hands back a new default Vehicle rather than null, so callers must
            // check the status before using it.
            listener.onVehicleResult(VehicleManagerStatus.ERROR, Vehicle())
        }
    }

    override fun onErrorResponse(requestStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to create car vehicle with status code : $requestStatusCode, errorType : $errorType and message : $message")
        val status: VehicleManagerStatus
        val vehicle: Vehicle
        // A 404 maps to UNKNOWN_VEHICLE; any other code, such as 500, maps to ERROR. Both branches
        // return an empty, unsaved Vehicle.
        when (requestStatusCode) {
            404 -> {
                status = VehicleManagerStatus.UNKNOWN_VEHICLE
                vehicle = Vehicle()
            }
            else -> {
                status = VehicleManagerStatus.ERROR
                vehicle = Vehicle()
            }
        }
        listener.onVehicleResult(status, vehicle)
    }
}
