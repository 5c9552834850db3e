/*
 * The response body for crash feedback, holding only a nullable message.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

internal class CrashDetectionFeedbackResponse(val message: String?)
