/*
 * Room entities for challenges: the challenge itself, and a per-challenge detail row that uses the
 * challenge id as its own primary key. The detail flattens the driver's statistics and the whole
 * challenge's statistics into its row through the DriverStats_ and ChallengeStats_ column
 * prefixes. Maps and lists such as conditions, groups, driversRanked and itinIds have no SQLite
 * column type, so Room stores them only through type converters.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity
data class Challenge(
    @PrimaryKey val id: String,
    val title: String,
    val description: String?,
    val conditionsDescription: String?,
    val startDate: Date,
    val endDate: Date,
    val conditions: Map<String, String>,
    val rankKey: String?,
    val themeCode: Int,
    val iconCode: Int,
    val type: Int,
    var registered: Boolean,
    val conditionsFilled: Boolean,
    val driverConditions: Map<String, String>,
    val groups: List<ChallengeGroup>,
    val rules: String?,
    val optinText: String?,
    val status: ChallengeStatus
) : Serializable {
    @Ignore
    val challengeId: String = id
}

data class ChallengeGroup(val id: String, val label: String?) : Serializable

enum class ChallengeStatus { PENDING, SCHEDULED, ARCHIVED }

/**
 * There is at most one detail row per challengeId, because that id is the primary key.
 */
@Entity
data class ChallengeDetail(
    @PrimaryKey val challengeId: String,
    @Embedded(prefix = "DriverStats_") val driverStats: ChallengeDriverStats,
    @Embedded(prefix = "ChallengeStats_") val challengeStats: ChallengeStats,
    val driversRanked: List<ChallengeDriverRanked>?,
    val userIndex: Int,
    val nbDriverRanked: Int,
    val itinIds: List<String>
) : Serializable

/**
 * numberTrip and distance are var, so they can be updated in place after reading, while rank,
 * duration and score stay fixed.
 */
data class ChallengeDriverStats(
    val rank: Double,
    var numberTrip: Int,
    var distance: Double,
    val duration: Double,
    val score: Double
) : Serializable

data class ChallengeStats(
    val numberDriver: Int,
    val numberTrip: Int,
    val distance: Double,
    val duration: Double,
    val score: Double,
    val minScore: Double,
    val maxScore: Double
) : Serializable

data class ChallengeDriverRanked(
    val pseudo: String?,
    val rank: Int,
    val score: Double,
    val previousRank: Int,
    val distance: Double,
    val userId: String?
) : Serializable
