/*
 * Serializable server reply for a sent crash. message is private but still counts in the generated
 * equals, hashCode and toString.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import java.io.Serializable
import java.util.Date

internal data class CrashDetectionResponse(
    private val message: String,
    val crashId: String,
    val date: Date,
    val status: CrashStatus,
    val probability: Short,
    val latitude: Double,
    val longitude: Double,
    val velocity: Double
) : Serializable {}
