/*
 * Reports the result of a working-hours update request to a callback, and on success caches the
 * configuration that was sent under the key WorkingHoursManager reads from. For a 400 error, the
 * message is parsed as JSON and its numeric code is mapped to a specific validation status. Any
 * other status code, any unlisted code, or a parse failure gives FAILED.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection

/**
 * Keeps the submitted configuration so that it is cached only after the server accepts it.
 */
internal class UpdateWorkingHoursRequest(
    val workingHours: DKWorkingHours,
    val listener: WorkingHoursUpdateCallback
) :
    RequestListener<OkResponse>(object : TypeToken<OkResponse>() {}.type) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {

        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "Failed to update working hours with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onUpdateResult(
            when (statusCode) {
                HttpURLConnection.HTTP_BAD_REQUEST -> {
                    try {
                        // The error message is read as the JSON error body. For example, a body
                        // whose code is 3 gives START_TIME_GREATER_THAN_END_TIME.
                        val code = Gson().fromJson(
                            message,
                            WorkingHoursUpdateErrorResponse::class.java
                        ).code
                        when (code) {
                            1 -> UpdateWorkingHoursStatus.INVALID_DAY_OF_WEEK
                            2 -> UpdateWorkingHoursStatus.INVALID_START_OR_END_TIME
                            3 -> UpdateWorkingHoursStatus.START_TIME_GREATER_THAN_END_TIME
                            4 -> UpdateWorkingHoursStatus.DUPLICATED_DAY
                            5 -> UpdateWorkingHoursStatus.INVALID_DAY_COUNT
                            else -> UpdateWorkingHoursStatus.FAILED
                        }
                    } catch (e: Exception) {
                        // Malformed JSON, or a body that yields no object, throws here and is
                        // reported as a plain FAILED.
                        DriveKitLog.e(
                            "DriveKit Trip Analysis",
                            "Failed to parse 400 error on Working Hours update service : $e"
                        )
                        UpdateWorkingHoursStatus.FAILED
                    }
                }
                else -> {
                    UpdateWorkingHoursStatus.FAILED
                }
            }
        )
    }

    override fun onResponse(response: OkResponse) {
        DriveKitLog.i("DriveKit Trip Analysis", "Working hours successfully updated")
        // The cached value is the locally held workingHours, not data from the response. It is
        // stored before the callback runs, so a listener calling
        // WorkingHoursManager.getWorkingHours() already sees it.
        DriveKitSharedPreferencesUtils.setSerializable(
            WorkingHoursManager.WORKING_HOURS_KEY,
            workingHours
        )
        listener.onUpdateResult(UpdateWorkingHoursStatus.SUCCESS)
    }
}
