/*
 * Holds one road-context entry of a synthesis: the context as a string, plus distance, duration
 * and efficiency and safety scores as doubles.
 */
package com.melnebex.drivekit.driverdata.synthesis

import java.io.Serializable

data class ScoresRoadContextResponse(val roadContext: String,
                                     val distance: Double,
                                     val duration: Double,
                                     val efficiencyScore: Double,
                                     val safetyScore: Double): Serializable
