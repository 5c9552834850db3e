/*
 * Top-level timeline response carrying the month and week periods together.
 */
package com.melnebex.drivekit.driverdata.timeline

import java.io.Serializable

data class TimelineResponse(val month: TimelineItemResponse,
                            val week: TimelineItemResponse): Serializable
