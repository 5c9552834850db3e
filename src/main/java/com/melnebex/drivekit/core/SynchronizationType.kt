package com.melnebex.drivekit.core

/**
 * DEFAULT: from the server, CACHE: the stored copy only, SYNC_ONLY: synchronise without reading.
 */
enum class SynchronizationType {
    DEFAULT, CACHE, SYNC_ONLY
}
