/*
 * deleteAccount registers a listener with the SDK's listener manager, then asks the SDK to delete
 * the account. The result arrives in onAccountDeleted, which posts true only for SUCCESS and false
 * for any other status. Because a ViewModel outlives configuration changes, the listener and the
 * LiveData survive a rotation, and the listener stays registered until onCleared.
 */
package com.melnebex.view.settings.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.RequestError

/**
 * Deletes the driver's account through the SDK and tells whether the server deleted it.
 */
class DeleteAccountViewModel : ViewModel() {

    private val accountDeleted = MutableLiveData<Boolean>()

    // held here: the SDK keeps its listeners weakly
    private val listener = object : DriveKitListener {
        override fun onAccountDeleted(status: DeleteAccountStatus) {
            // postValue may be called from any thread and delivers the value to observers on the
            // main thread.
            accountDeleted.postValue(status == DeleteAccountStatus.SUCCESS)
        }

        // The remaining callbacks are required by the interface and do nothing here.
        override fun onConnected() {}
        override fun onDisconnected() {}
        override fun onAuthenticationError(errorType: RequestError) {}
        override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {}
    }

    fun isAccountDeleted(): LiveData<Boolean> = accountDeleted

    fun deleteAccount() {
        // The listener is added before the request, so the deletion result cannot arrive while
        // nothing is listening.
        DriveKitListenerManager.addListener(listener)
        DriveKit.deleteAccount()
    }

    override fun onCleared() {
        // Removes the listener once the owning screen is gone for good.
        DriveKitListenerManager.removeListener(listener)
    }
}
