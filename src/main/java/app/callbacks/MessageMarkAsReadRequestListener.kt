/*
 * Turns the result of a mark-as-read request into a MessageMarkAsReadStatus for the supplied
 * listener. Any parsed OK response yields SUCCESS, while an error is logged and mapped from its
 * HTTP status code.
 */
package app.callbacks

import com.melnebex.drivekit.coaching.MessageMarkAsReadStatus
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

class MessageMarkAsReadRequestListener(val listener: MessageMarkAsReadListener) : RequestListener<OkResponse>(
    object : TypeToken<OkResponse>() {}.type) {

    override fun onResponse(response: OkResponse) {
        listener.onMarkAsRead(MessageMarkAsReadStatus.SUCCESS)
    }

    override fun onErrorResponse(requestStatusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Coaching",
            "Failed to mark message as read with status code : $requestStatusCode, errorType : $errorType and message : $message"
        )
        // For example 403 gives INVALID_MESSAGE_ID and 404 gives MESSAGE_NOT_FOUND; any other
        // code, such as 500, falls through to ERROR.
        val status = when (requestStatusCode) {
            403 -> MessageMarkAsReadStatus.INVALID_MESSAGE_ID
            404 -> MessageMarkAsReadStatus.MESSAGE_NOT_FOUND
            else -> MessageMarkAsReadStatus.ERROR
        }
        listener.onMarkAsRead(status)
    }
}
