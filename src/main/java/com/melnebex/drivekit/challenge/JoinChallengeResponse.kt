/*
 * Serializable join answer holding one message string.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class JoinChallengeResponse(val message: String) : Serializable
