/*
 * Same beacon fields as the add request, in a separate serializable type.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class ChangeBeaconRequest(val major: Int, val minor: Int, val proximityUuid: String, val code: String?) : Serializable
