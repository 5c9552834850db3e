/*
 * Forwards the list of year strings from the reply through onBrandsListed on a
 * PickerBrandListListener. The status is SUCCESS, NO_RESULT or FAILED_TO_RETRIEVED_DATA.
 */
package app.callbacks.picker

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.google.gson.reflect.TypeToken

internal class VehicleYearsRequestListener(private val listener: PickerBrandListListener) : RequestListener<List<String>>(object : TypeToken<List<String>>() {}.type) {

    override fun onResponse(response: List<String>) {
        // An empty reply becomes NO_RESULT with an empty list, not SUCCESS.
        if (response.isNotEmpty())
            listener.onBrandsListed(VehiclePickerStatus.SUCCESS, response)
        else
            listener.onBrandsListed(VehiclePickerStatus.NO_RESULT, emptyList())
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to get vehicle years with status code : $statusCode, errorType : $errorType and message : $message")
        // On an error, the status code, error type and message are logged before the listener is
        // called with an empty list.
        listener.onBrandsListed(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, emptyList())
    }
}
