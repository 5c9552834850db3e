package com.melnebex.drivekit.driverdata.trip.transportationMode

import java.io.Serializable

/** transportationMode is a TransportationMode name. */
internal data class DeclaredTransportationModeRequest(
    val transportationMode: String,
    val passenger: Boolean,
    val comment: String?
) : Serializable

/** Body of the answer; not read. */
internal class TransportationModeResponse : Serializable
