/*
 * Converts the truck characteristics reply into a TruckCharacteristics and reports it to the
 * PickerTruckListener through one onTruckPicked call, both on success and on error. The mapping
 * mirrors the car listener, with unprefixed field names and the extra ptac value.
 */
package app.callbacks.picker

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics
import com.melnebex.drivekit.vehicle.picker.TruckVehiclePickerResponse
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.google.gson.reflect.TypeToken

internal class TruckCharacteristicsRequestListener(private val listener: PickerTruckListener) : RequestListener<TruckVehiclePickerResponse>(object : TypeToken<TruckVehiclePickerResponse>() {}.type) {

    override fun onResponse(response: TruckVehiclePickerResponse) {
        // The arguments are positional and must follow the VehicleBaseCharacteristics constructor
        // order; ptac is passed to TruckCharacteristics beside the base object, not inside it.
        listener.onTruckPicked(VehiclePickerStatus.SUCCESS,
            TruckCharacteristics(
                VehicleBaseCharacteristics(response.brand, response.model, response.version,
                    response.year, response.typeIndex,
                    response.engineIndex, response.power,
                    response.mass, response.engineDisplacement,
                    response.gearboxIndex, response.consumption,
                    response.autoGearboxNumber, response.dqIndex, response.frontTireSize,
                    response.rearTireSize, response.length,
                    response.width, response.height,
                    response.engineCylinderNb, response.driveWheels),
                    response.ptac)
        )
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to get truck characteristics with status code : $statusCode, errorType : $errorType and message : $message")
        // The error path builds TruckCharacteristics without a ptac argument, so that value takes
        // its default while the status reports the failure.
        listener.onTruckPicked(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, TruckCharacteristics(VehicleBaseCharacteristics()))
    }
}
