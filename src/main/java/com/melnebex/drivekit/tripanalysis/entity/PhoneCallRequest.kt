/*
 * Immutable phone-call record with start and end values, status and audio routing; audio input,
 * output and name may be null.
 */
package com.melnebex.drivekit.tripanalysis.entity

data class PhoneCallRequest(
    val start: Double,
    val end: Double,
    val status: String,
    val audioSystem: String,
    val audioInput: String?,
    val audioOutput: String?,
    val audioName: String?,
    val proximity: Int,
    val bluetoothClass: Int
)
