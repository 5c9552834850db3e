/*
 * Beacon identity with a required uniqueId, unlike the sync response's nullable one.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

data class VehicleGetBeaconIdResponse(val proximityUuid: String, val major: Int, val minor: Int, val uniqueId: String)
