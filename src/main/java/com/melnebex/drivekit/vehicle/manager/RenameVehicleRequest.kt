/*
 * Serializable wrapper around a single name string, with no vehicle id.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class RenameVehicleRequest(val name: String) : Serializable
