/*
 * Holds one transportation-mode declaration for a trip, together with the listener that gets the
 * outcome and the request body sent to the server.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.driverdata.trip.TransportationModeQueryListener

internal class TransportationModeDeclaration(
    val itinId: String,
    val mode: TransportationMode,
    val isDeclared: Boolean,
    val note: String?,
    val listener: TransportationModeQueryListener
) {
    /**
     * Built once when the object is created from the constructor values, with the mode turned into
     * its request string.
     */
    var request = DeclaredTransportationModeRequest(mode.stringRequest(), isDeclared, note)
}
