/*
 * Holds one metric's score over three spans: overall, the current week and the current month.
 */
package com.melnebex.drivekit.driverdata.synthesis

import java.io.Serializable

data class ScoresTimeRangeItemResponse(val overall: Double,
                                       val currentWeek: Double,
                                       val currentMonth: Double): Serializable
