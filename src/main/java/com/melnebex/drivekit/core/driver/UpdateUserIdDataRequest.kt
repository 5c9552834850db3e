/*
 * Serializable request carrying the single new user id to send.
 */
package com.melnebex.drivekit.core.driver

import java.io.Serializable

data class UpdateUserIdDataRequest(val userId: String) : Serializable
