/*
 * Callback reporting whether an update of driver information succeeded.
 */
package com.melnebex.drivekit.core.driver

interface DriverInfosUpdateCallback {
    fun onDriverInfosUpdated(isSuccess: Boolean)
}
