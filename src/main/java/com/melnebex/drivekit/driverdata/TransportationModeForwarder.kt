/*
 * Wraps a transportation-mode query listener and forwards each status to it unchanged, adding no
 * behaviour of its own.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.driverdata.trip.TransportationModeQueryListener
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus

internal class TransportationModeForwarder(private val listener: TransportationModeQueryListener) :
    TransportationModeQueryListener {
    override fun onResponse(status: TransportationModeUpdateStatus) {
        listener.onResponse(status)
    }
}
