/*
 * Room entity for coaching messages, plus the three enums that classify them. Each enum's getEnum
 * turns a stored value back into a constant.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/** type, theme and reportType are stored as their values; read as 0 or 1. */
@Entity
data class CoachingMessage(
    @PrimaryKey val id: String,
    val title: String?,
    val message: String,
    val emissionDate: Date,
    val startDate: Date?,
    val endDate: Date?,
    var read: Boolean,
    val senderFirstname: String?,
    val senderLastname: String?,
    val type: DKCoachingType,
    val theme: DKCoachingTheme,
    val reportType: DKReportType?
) : Serializable

enum class DKCoachingType(val type: Int) {
    MESSAGE(0), REPORT(1), ADVICE(2);

    companion object {
        /**
         * An unmatched number falls back to MESSAGE: 2 gives ADVICE, but 7 gives MESSAGE.
         */
        fun getEnum(type: Int): DKCoachingType = values().firstOrNull { it.type == type } ?: MESSAGE
    }
}

enum class DKCoachingTheme(val theme: Int) {
    GENERIC(0), SAFETY(1), ECO_DRIVING(2), DISTRACTION(3), SPEEDING(4);

    companion object {
        /**
         * An unmatched number falls back to GENERIC: 4 gives SPEEDING, but 9 gives GENERIC.
         */
        fun getEnum(theme: Int): DKCoachingTheme = values().firstOrNull { it.theme == theme } ?: GENERIC
    }
}

enum class DKReportType {
    SAFETY, ECO_DRIVING, DISTRACTION, SPEEDING;

    companion object {
        /**
         * Matches the exact constant name, case-sensitively. Null or an unmatched string such as
         * "safety" gives null, unlike the two lookups above, which always return a constant.
         */
        fun getEnum(reportType: String?): DKReportType? = values().firstOrNull { it.name == reportType }
    }
}
