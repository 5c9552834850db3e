/*
 * Top-level synthesis: time-range scores, road-context entries and string key-value customer data,
 * all carried in one Serializable object.
 */
package com.melnebex.drivekit.driverdata.synthesis

import java.io.Serializable

data class SynthesisResponse(val scoresTimeRange: ScoresTimeRangeResponse,
                             val scoresRoadContext: List<ScoresRoadContextResponse>,
                             val customerData: Map<String, String>): Serializable
