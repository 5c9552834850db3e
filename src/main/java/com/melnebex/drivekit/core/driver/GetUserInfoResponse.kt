/*
 * Names returned by the server's user-info request.
 */
package com.melnebex.drivekit.core.driver

data class GetUserInfoResponse(
    val firstname: String,
    val lastname: String,
    val pseudo: String
)
