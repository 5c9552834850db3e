package com.melnebex.drivekit.core.access

/**
 * Answer of the access route: broken device ids and the granted rights.
 */
data class AccessResponse(
    val deviceIds: List<String>?,
    val authorizedAccess: List<AccessType>?
)
