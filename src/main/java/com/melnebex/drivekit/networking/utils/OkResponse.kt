package com.melnebex.drivekit.networking.utils

/**
 * An answer whose body carries nothing that is read.
 */
class OkResponse
