package com.melnebex.drivekit.tripanalysis.model.crashdetection

import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashStatus
import java.io.Serializable
import java.util.Date

/**
 * Object representing crash information
 */
data class DKCrashInfo(
    /**
     * Unique crash event identity.
     */
    val crashId: String,
    /**
     * Date of the event.
     */
    val date: Date,
    /**
     * Status of the crash.
     */
    val status: CrashStatus,
    /**
     * Probability for the situation to be a crash.
     */
    val probability: Short,
    /**
     * Latitude of the event.
     */
    val latitude: Double,
    /**
     * Longitude of the event.
     */
    val longitude: Double,
    /**
     * Speed at the event time.
     */
    val velocity: Double
) : Serializable
