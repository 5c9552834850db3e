/*
 * The two priority levels a request can carry, LOW and HIGH.
 */
package com.melnebex.drivekit.core.networking

enum class Priority {
    LOW, HIGH
}
