/*
 * Passes each DriveKitListener callback on to every registered listener and then to the optional
 * defaultListener, so one call on this object notifies them all. Registered listeners are held
 * through weak references, so registering one does not keep it alive, and a listener that has been
 * garbage collected is skipped without error. The defaultListener is held strongly and is always
 * called last.
 */
package com.melnebex.drivekit.core

import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.RequestError
import java.lang.ref.WeakReference

internal object DriveKitListenerManager : DriveKitListener {

    internal var defaultListener: DriveKitListener? = null
    /**
     * Cleared references are not pruned here or in removeListener; they stay in the list until
     * reset runs.
     */
    private val listeners = mutableListOf<WeakReference<DriveKitListener>>()

    fun addListener(listener: DriveKitListener) {
        listeners.add(WeakReference(listener))
    }

    /**
     * Matches by identity and keeps iterating after a match, so a listener added more than once is
     * fully removed in one call.
     */
    fun removeListener(listener: DriveKitListener) {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().get() === listener) {
                iterator.remove()
            }
        }
    }

    override fun onConnected() {
        // toList copies the list first, so a listener that adds or removes listeners inside its
        // callback does not cause a ConcurrentModificationException.
        listeners.toList().forEach { it.get()?.onConnected() }
        defaultListener?.onConnected()
    }

    override fun onDisconnected() {
        listeners.toList().forEach { it.get()?.onDisconnected() }
        defaultListener?.onDisconnected()
    }

    override fun onAuthenticationError(errorType: RequestError) {
        listeners.toList().forEach { it.get()?.onAuthenticationError(errorType) }
        defaultListener?.onAuthenticationError(errorType)
    }

    override fun onAccountDeleted(status: DeleteAccountStatus) {
        listeners.toList().forEach { it.get()?.onAccountDeleted(status) }
        defaultListener?.onAccountDeleted(status)
    }

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {
        listeners.toList().forEach { it.get()?.userIdUpdateStatus(status, userId) }
        defaultListener?.userIdUpdateStatus(status, userId)
    }

    /**
     * Clears only the registered listeners; defaultListener stays set.
     */
    internal fun reset() {
        listeners.clear()
    }

}
