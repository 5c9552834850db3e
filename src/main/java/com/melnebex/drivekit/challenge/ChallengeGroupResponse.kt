/*
 * Serializable challenge group that pairs an identifier with its display label.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class ChallengeGroupResponse(val id: String, val label: String) : Serializable
