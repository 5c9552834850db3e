package com.melnebex.drivekit.core.driver

/**
 * Answer of the names update; nothing of it is read.
 */
class UpdateDriverInfosResponse
