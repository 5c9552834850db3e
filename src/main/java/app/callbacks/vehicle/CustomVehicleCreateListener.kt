/*
 * Completes creation of a custom vehicle from flat VehicleCharacteristics. On success it builds a
 * Vehicle with the caller-supplied id and name, saves it locally and returns it with SUCCESS.
 * Unlike the car and truck listeners, the id is the one passed in rather than taken from the
 * response, and no detection mode, dqIndex or lite flag is set. A rejection is decoded from the
 * response error code, while any request error gives ERROR.
 */
package app.callbacks.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.CustomVehicleCreateResponse
import com.melnebex.drivekit.vehicle.manager.VehicleCharacteristics
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus

class CustomVehicleCreateListener(private val characteristics: VehicleCharacteristics,
                                  private val name: String,
                                  private val id: String,
                                  private val listener: VehicleWithStatusListener) : RequestListener<CustomVehicleCreateResponse>(
    CustomVehicleCreateResponse::class.java) {

    override fun onResponse(response: CustomVehicleCreateResponse) {
        if (response.status) {
            val vehicle = Vehicle().apply {
                // The id is the one given to the constructor; the create response is not consulted
                // for it, so the caller is responsible for choosing it.
                vehicleId = this@CustomVehicleCreateListener.id
                brand = characteristics.brand
                model = characteristics.model
                version = characteristics.version
                year = characteristics.year
                typeIndex = characteristics.typeIndex
                engineIndex = characteristics.engineIndex
                power = characteristics.power
                mass = characteristics.mass
                engineDisplacement = characteristics.engineDisplacement
                gearboxIndex = characteristics.gearboxIndex
                consumption = characteristics.consumption
                autoGearboxNumber = characteristics.autoGearboxNumber
                frontTireSize = characteristics.frontTireSize
                rearTireSize = characteristics.rearTireSize
                length = characteristics.length
                width = characteristics.width
                height = characteristics.height
                engineCylinderNb = characteristics.engineCylinderNb
                driveWheels = characteristics.driveWheels
                this.name = this@CustomVehicleCreateListener.name
            }

            DbVehicleAccess.saveVehicle(vehicle)

            listener.onVehicleResult(VehicleManagerStatus.SUCCESS, vehicle)

        } else {
            val errorCode = response.errorCode
            // Error code 1 gives INVALID_CHARACTERISTICS and 2 gives VEHICLE_ID_ALREADY_USED; any
            // other value, such as 0 or 3, gives ERROR.
            val status = when (errorCode) {
                1 -> VehicleManagerStatus.INVALID_CHARACTERISTICS
                2 -> VehicleManagerStatus.VEHICLE_ID_ALREADY_USED
                else -> VehicleManagerStatus.ERROR
            }
            // Whatever the error code, the caller receives an empty, unsaved Vehicle alongside the
            // status.
            listener.onVehicleResult(status, Vehicle())
        }
    }

    /**
     * Unlike car and truck creation, HTTP 404 is not singled out here, so every request error,
     * whatever its code, is reported as ERROR.
     */
    override fun onErrorResponse(requestStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to create custom vehicle with status code : $requestStatusCode, errorType : $errorType and message : $message")
        listener.onVehicleResult(VehicleManagerStatus.ERROR, Vehicle())
    }
}
