/*
 * Completes creation of a truck vehicle. When the response status is true, it copies the truck's
 * base characteristics and its ptac into a new Vehicle, along with the caller's name, detection
 * mode and the id from the response. It saves that Vehicle locally and returns it with SUCCESS. A
 * false status flag or a request error yields an empty Vehicle with an error status and saves
 * nothing. This mirrors the car flow except that no lite-config flag is set and ptac is added.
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
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics

class TruckVehicleCreateListener(private val characteristics: TruckCharacteristics,
                                 private val name: String,
                                 private val detectionMode: DetectionMode,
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
                // ptac is the one value read from the truck characteristics themselves rather than
                // from base.
                ptac = characteristics.ptac
                // The qualified this keeps the listener's values from being shadowed by the
                // same-named Vehicle properties inside apply.
                this.detectionMode = this@TruckVehicleCreateListener.detectionMode
                this.name = this@TruckVehicleCreateListener.name
                // The vehicle id is assigned by the server and read from the response.
                vehicleId = response.vehicleId
            }

            // Saved before notifying, so the truck is already stored when the listener runs.
            DbVehicleAccess.saveVehicle(vehicle)

            listener.onVehicleResult(VehicleManagerStatus.SUCCESS, vehicle)

        } else {
            // A false status flag is reported as a plain ERROR with a default Vehicle; the
            // response carries no error code that is decoded here.
            listener.onVehicleResult(VehicleManagerStatus.ERROR, Vehicle())
        }
    }

    override fun onErrorResponse(requestStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to create truck vehicle with status code : $requestStatusCode, errorType : $errorType and message : $message")
        val status: VehicleManagerStatus
        val vehicle: Vehicle
        // A 404 maps to UNKNOWN_VEHICLE; any other code, such as 400 or 500, maps to ERROR.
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
