/*
 * The ranking part of a challenge detail reply: the user's entry, an optional list of ranked
 * drivers, and their count.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class DriverRanking (
    val userRanked: DriverRankedResponse,
    val driversRanked: List<DriverRankedResponse>?,
    val nbDriverRanked: Int
): Serializable
