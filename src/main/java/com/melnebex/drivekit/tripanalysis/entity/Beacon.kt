/*
 * Serializable beacon identity (proximity UUID, major, minor) whose no-argument copy() builds an
 * equal new instance.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class Beacon(val proximityUuid: String, val major: Int, val minor: Int) : Serializable {

    fun copy(): Beacon = Beacon(proximityUuid, major, minor)
}
