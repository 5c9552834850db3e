/*
 * Queues account-deletion requests with NetworkingTaskManager. Their replies are routed to a
 * single DeleteAccountListener through the shared tag "drivekit-delete-user".
 */
package com.melnebex.drivekit.core.driver.deletion

import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager

object DriveKitAccountManager {
    private val deleteAccountRequestListener = DeleteAccountListener()
    /**
     * This runs on first access to the object, so it runs before deleteAccount sends anything, and
     * the reply always finds a registered handler.
     */
    init {
        NetworkingTaskManager.registerRequestListener("drivekit-delete-user", deleteAccountRequestListener)
    }
    /**
     * API request to delete the DriveKit account.
     * [instantDeletion] is sent as a request parameter.
     */
    fun deleteAccount(instantDeletion: Boolean) {
        // The flag travels as the string "true" or "false".
        val params = mutableMapOf("instantDeletion" to instantDeletion.toString())
        NetworkingTaskManager.addRequest(Method.DELETE, DriveKitCoreConstants.deleteAccountUrl, "drivekit-delete-user",
            null, params, null, true)
    }
}
