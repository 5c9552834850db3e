package com.melnebex.drivekit.core.networking

import com.melnebex.drivekit.core.access.AccessType

/**
 * Answer of auth/login and auth/refresh.
 */
class LoginResponse(
    val token: String,
    val refreshToken: String,
    var deviceIds: List<String>?,
    var authorizedAccess: List<AccessType>?
)
