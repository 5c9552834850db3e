/*
 * Room entities for a driver's achievements: streaks, badges and rankings. Streak is keyed by its
 * theme enum and flattens two StreakResult values into its own row, one set of columns prefixed
 * Best_ and the other prefixed Current_. Ranking rows are keyed by type, period and group
 * together. Badge stores its characteristics list as a single column.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * On read, Room sets best or current to null only when every one of that result's prefixed columns
 * is NULL.
 */
@Entity
data class Streak(
    @PrimaryKey val theme: StreakTheme,
    @Embedded(prefix = "Best_") val best: StreakResult?,
    @Embedded(prefix = "Current_") val current: StreakResult?
) : Serializable

/**
 * Not an entity itself; its fields become Streak columns, so best's distance is stored as
 * Best_distance and current's as Current_distance.
 */
data class StreakResult(
    val distance: Double,
    val duration: Double,
    val startDate: Date?,
    val endDate: Date?,
    val tripNumber: Int
) : Serializable

enum class StreakTheme { PHONE_DISTRACTION, SAFETY, ACCELERATION, BRAKE, ADHERENCE, SPEEDING, CALL }

/** badgeCharacteristics and category are stored as text through Converters. */
@Entity
data class Badge(
    @PrimaryKey val theme: String,
    val badgeCharacteristics: List<BadgeCharacteristics>,
    val category: BadgeCategory
) : Serializable

data class BadgeCharacteristics(
    val level: String?,
    val name: String?,
    val descriptionValue: String?,
    val descriptionProgress: String?,
    val descriptionCongratulation: String?,
    val icon: String?,
    val defaultIcon: String?,
    val threshold: Double,
    val progressValue: Double,
    val achieved: Boolean
) : Serializable

enum class BadgeCategory { GENERIC, ROAD_CONTEXT }

/**
 * The key spans three columns. Rankings for SAFETY in the same period but with two different
 * groupName values are two separate rows, while repeating all three values addresses the same row.
 */
@Entity(primaryKeys = ["rankingType", "rankingPeriod", "groupName"])
data class Ranking(
    val rankingType: RankingType,
    val rankingPeriod: String,
    val groupName: String,
    val userPosition: Int,
    val driversRanked: List<DriverRanked>?,
    val nbDriverRanked: Int,
    val userPreviousPosition: Int?
) : Serializable

data class DriverRanked(
    val nickname: String?,
    val distance: Double,
    val score: Double,
    val rank: Int
) : Serializable

/** value is the name the ranking request sends. */
enum class RankingType(val value: String) {
    SAFETY("safety"), ECO_DRIVING("ecoDriving"), DISTRACTION("distraction"), SPEEDING("speeding")
}
