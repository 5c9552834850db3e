/*
 * One driver's entry in a challenge ranking as received from the server; userId may be null.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class  DriverRankedResponse (
    val pseudo: String,
    val rank: Int,
    val score: Double,
    val previousRank: Int,
    val distance: Double,
    val userId: String?
): Serializable
