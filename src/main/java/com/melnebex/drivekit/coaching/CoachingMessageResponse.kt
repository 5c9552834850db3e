/*
 * Immutable record of one coaching message, where the optional fields are title, start and end
 * dates and report type.
 */
package com.melnebex.drivekit.coaching

import java.util.Date

data class CoachingMessageResponse(
    val id: String,
    val title: String?,
    val message: String,
    val emissionDate: Date,
    val startDate: Date?,
    val endDate: Date?,
    val read: Boolean,
    val senderFirstname: String,
    val senderLastname: String,
    val type: Int,
    val theme: Int,
    val reportType: String?
)
