/*
 * Converts the car characteristics reply, which the base RequestListener deserialises into a
 * CarVehiclePickerResponse, into a CarCharacteristics for the PickerCarListener. The success path
 * and the error path each end in one onCarPicked call, so the listener gets a status and a
 * characteristics object either way.
 */
package app.callbacks.picker

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics
import com.melnebex.drivekit.vehicle.picker.CarVehiclePickerResponse
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.google.gson.reflect.TypeToken

/**
 * The anonymous TypeToken subclass keeps the generic response type available at runtime, so the
 * base class can deserialise with Gson.
 */
internal class CarCharacteristicsRequestListener(private val listener: PickerCarListener) : RequestListener<CarVehiclePickerResponse>(object : TypeToken<CarVehiclePickerResponse>() {}.type) {

    override fun onResponse(response: CarVehiclePickerResponse) {
        // The arguments are positional, so their order must match the VehicleBaseCharacteristics
        // constructor, with the car-prefixed response fields in the type, engine, power, mass,
        // gearbox and consumption slots.
        listener.onCarPicked(VehiclePickerStatus.SUCCESS,
            CarCharacteristics(
                VehicleBaseCharacteristics(response.brand, response.model, response.version,
                    response.year, response.carTypeIndex,
                    response.carEngineIndex, response.carPower,
                    response.carMass, response.engineDisplacement,
                    response.carGearboxIndex, response.carConsumption,
                    response.carAutoGearboxNumber, response.dqIndex, response.frontTireSize,
                    response.rearTireSize, response.length,
                    response.width, response.height,
                    response.engineCylinderNb, response.driveWheels))
        )
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to get car characteristics with status code : $statusCode, errorType : $errorType and message : $message")

        // A default VehicleBaseCharacteristics is still passed, so the listener receives a
        // non-null object; only the status tells it that the object holds no retrieved data.
        listener.onCarPicked(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, CarCharacteristics(
            VehicleBaseCharacteristics()))
    }
}
