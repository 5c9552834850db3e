/*
 * Error kinds given to request and authentication error callbacks.
 */
package com.melnebex.drivekit.core.networking

enum class RequestError {
    NO_NETWORK, UNAUTHENTICATED, FORBIDDEN, LIMIT_REACHED, CLIENT_ERROR, SERVER_ERROR, UNKNOWN_ERROR
}
