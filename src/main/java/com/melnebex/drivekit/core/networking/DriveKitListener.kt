/*
 * Callbacks through which the SDK reports connection changes, authentication errors, account
 * deletion and user id update outcomes.
 */
package com.melnebex.drivekit.core.networking

import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus

interface DriveKitListener {
    fun onConnected()
    fun onDisconnected()
    fun onAuthenticationError(errorType: RequestError)
    fun onAccountDeleted(status: DeleteAccountStatus)
    fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?)
}
