package com.melnebex.drivekit.networking.utils

/**
 * The JSON body of an error answer.
 */
data class ErrorResponse(val errorKey: String?)
