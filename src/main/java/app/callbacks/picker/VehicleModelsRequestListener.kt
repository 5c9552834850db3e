/*
 * Forwards the model names list to the PickerModelsListener, with a status of SUCCESS, NO_RESULT
 * or FAILED_TO_RETRIEVED_DATA and one onModelsListed call for each outcome.
 */
package app.callbacks.picker

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.google.gson.reflect.TypeToken

internal class VehicleModelsRequestListener(private val listener: PickerModelsListener) : RequestListener<List<String>>(object : TypeToken<List<String>>() {}.type) {

    override fun onResponse(response: List<String>) {
        // An empty reply is reported as NO_RESULT rather than as SUCCESS, so the listener can tell
        // "nothing found" apart from a filled list.
        if (response.isNotEmpty())
            listener.onModelsListed(VehiclePickerStatus.SUCCESS, response)
        else
            listener.onModelsListed(VehiclePickerStatus.NO_RESULT, emptyList())
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to get vehicle models with status code : $statusCode, errorType : $errorType and message : $message")
        // The error is logged, and the listener still gets an empty list, so it never has to
        // handle a missing list.
        listener.onModelsListed(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, emptyList())
    }
}
