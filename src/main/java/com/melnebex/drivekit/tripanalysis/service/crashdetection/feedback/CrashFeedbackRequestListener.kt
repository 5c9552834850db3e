/*
 * Turns the outcome of the crash-feedback network request into a CrashFeedbackStatus and hands it
 * to a FeedbackSentListener, logging success or failure first.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus

import java.lang.reflect.Type

internal class CrashFeedbackRequestListener(
    type: Type,
    private val feedbackCallback: FeedbackSentListener
) : RequestListener<CrashDetectionFeedbackResponse>(type) {

    override fun onResponse(response: CrashDetectionFeedbackResponse) {
        DriveKitLog.i("DriveKit Trip Analysis", "CrashDetectionFeedback request succeed")
        feedbackCallback.onFeedbackSent(CrashFeedbackStatus.SUCCESS)
    }

    /**
     * Status 403 maps to CRASH_NOT_RELATED_TO_USER and 404 to CRASH_NOT_FOUND; any other code,
     * e.g. 500, becomes FAILED. The callback fires on both paths, so a CrashFeedbackSentHandler
     * receiving it wakes the waiting thread whether the request succeeded or not.
     */
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {

        DriveKitLog.e("DriveKit Trip Analysis",
            "CrashDetectionFeedback request failed with status code $statusCode and message : $message")
        val status =
            when (statusCode) {
                403 -> CrashFeedbackStatus.CRASH_NOT_RELATED_TO_USER
                404 -> CrashFeedbackStatus.CRASH_NOT_FOUND
                else -> CrashFeedbackStatus.FAILED
            }

        feedbackCallback.onFeedbackSent(status)
    }

    companion object
}
