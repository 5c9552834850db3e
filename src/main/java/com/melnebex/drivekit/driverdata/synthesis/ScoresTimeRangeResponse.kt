/*
 * Groups the time-range scores for efficiency, safety, phone distraction, speeding and distance.
 * Serializing it works only because each field's type is itself Serializable.
 */
package com.melnebex.drivekit.driverdata.synthesis

import java.io.Serializable

data class ScoresTimeRangeResponse(val efficiency: ScoresTimeRangeItemResponse,
                                   val safety: ScoresTimeRangeItemResponse,
                                   val phoneDistraction: ScoresTimeRangeItemResponse,
                                   val speeding: ScoresTimeRangeItemResponse,
                                   val distance: ScoresTimeRangeItemResponse):
    Serializable
