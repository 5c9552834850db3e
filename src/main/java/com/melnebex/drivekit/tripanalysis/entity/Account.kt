/*
 * Serializable holder of account and user IDs, with an optional vehicle ID.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class Account(
        val account: String,
        val userId: String,
        val vehicleId: String?
) : Serializable
