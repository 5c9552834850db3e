/*
 * Builds VehicleVersion objects from a reply that holds two parallel lists, version labels and
 * dqIndexes. It reports them to the PickerVersionsListener through one onVersionsListed call per
 * outcome.
 */
package app.callbacks.picker

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.melnebex.drivekit.vehicle.picker.VehicleVersion
import com.melnebex.drivekit.vehicle.picker.VehicleVersionsResponse
import com.google.gson.reflect.TypeToken

internal class VehicleVersionsRequestListener(private val listener: PickerVersionsListener) : RequestListener<VehicleVersionsResponse>(object : TypeToken<VehicleVersionsResponse>() {}.type) {

    override fun onResponse(response: VehicleVersionsResponse) {
        if (response.versions.isNotEmpty())
            // The two lists are paired by position, so dqIndexes needs at least as many entries as
            // versions. For example, versions ["A","B"] and dqIndexes [3,5] give
            // VehicleVersion("A",3) and VehicleVersion("B",5).
            listener.onVersionsListed(VehiclePickerStatus.SUCCESS, response.versions.mapIndexed { index, version -> VehicleVersion(version, response.dqIndexes[index]) })
        else
            listener.onVersionsListed(VehiclePickerStatus.NO_RESULT, emptyList())
    }

    // A failure and an empty reply both give an empty list, and only the status tells them apart.
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Vehicle", "Failed to get vehicle versions with status code : $statusCode, errorType : $errorType and message : $message")
        listener.onVersionsListed(VehiclePickerStatus.FAILED_TO_RETRIEVED_DATA, emptyList())
    }
}
