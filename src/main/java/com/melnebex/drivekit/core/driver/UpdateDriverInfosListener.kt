/*
 * Receives the result of a driver-info update request. It reports the outcome to an optional
 * callback: true on success, and false on any error response after logging the status code and
 * message.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

internal class UpdateDriverInfosListener : RequestListener<Any>(object : TypeToken<UpdateDriverInfosResponse>() {}.type) {

    // If left null, both outcomes are dropped without any notice to the caller.
    var callback: DriverInfosUpdateCallback? = null

    override fun onResponse(response: Any) {
        val responseObject = response as UpdateDriverInfosResponse
        callback?.onDriverInfosUpdated(true)
    }

    override fun onErrorResponse(code: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Core", "Update user information request failed with status code $code and message : $message")
        callback?.onDriverInfosUpdated(false)
    }
}
