/*
 * Room entities for the rows a trip owns besides its summary: advices, per-context scores, safety
 * events, calls, speed-limit contexts and the route. Every entity here except Route declares its
 * uniqueId key in the class body, so the key stays out of the data-class constructor, equals,
 * hashCode and copy. Two rows with equal constructor values therefore compare equal even when
 * their keys differ. Route is keyed by itinId instead, which allows at most one route per trip.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

// Per-trip rows, linked to their DBTrip by itinId. uniqueId 0 lets the database assign the key.

@Entity
data class TripAdvice(
    val id: String?,
    val itinId: String?,
    val title: String?,
    val message: String?,
    val messageId: String?,
    val theme: String?
) : Serializable {
    /**
     * These are also body properties, so like uniqueId they are left out of equals and copy, and
     * they start at 0, 0 and null.
     */
    var feedback: Int = 0
    var evaluation: Int = 0
    var comment: String? = null
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

/**
 * Because the key is uniqueId, one trip can own any number of these rows sharing its itinId.
 */
@Entity
data class FuelEstimationDrivingContext(
    val itinId: String,
    val contextId: Int,
    val distance: Double,
    val duration: Double,
    val co2Mass: Double,
    val co2Emission: Double,
    val fuelVolume: Double,
    val fuelConsumption: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

@Entity
data class SafetyContext(
    val itinId: String,
    val contextId: Int,
    val distance: Double,
    val duration: Double,
    val nbAdh: Int,
    val nbAccel: Int,
    val nbDecel: Int,
    val nbAdhCrit: Int,
    val nbAccelCrit: Int,
    val nbDecelCrit: Int,
    val safetyScore: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

@Entity
data class EcoDrivingContext(
    val itinId: String,
    val contextId: Int,
    val distance: Double,
    val duration: Double,
    val efficiencyScore: Double,
    val scoreAccel: Double,
    val scoreMain: Double,
    val scoreDecel: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

@Entity
data class SafetyEvent(
    val itinId: String,
    val velocity: Double,
    val value: Double,
    val type: Int,
    val time: Double,
    val longitude: Double,
    val level: Int,
    val latitude: Double,
    val heading: Double,
    val elevation: Double,
    val distance: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

/**
 * type and audioSystem are enums whose getEnum lookups ignore case, so "incoming" gives INCOMING
 * and an unmatched or null name gives UNKNOWN.
 */
@Entity
data class Call(
    val itinId: String,
    val start: Double,
    val end: Double,
    val duration: Int,
    val durationPercent: Int,
    val distance: Int,
    val distancePercent: Int,
    val type: CallType,
    val audioSystem: AudioSystem,
    val audioInput: String?,
    val audioOutput: String?,
    val audioName: String?,
    val bluetoothClass: Int,
    val isForbidden: Boolean
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

enum class CallType { INCOMING, OUTGOING, UNKNOWN;
    companion object {
        /** The constant named [name], ignoring case, or UNKNOWN. */
        fun getEnum(name: String?): CallType = values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: UNKNOWN
    }
}

enum class AudioSystem { UNKNOWN, SPEAKER, LOUDSPEAKER, HEADPHONE, HANDSFREE, A2DP, CAR_AUDIO;
    companion object {
        /** The constant named [name], ignoring case, or UNKNOWN. */
        fun getEnum(name: String?): AudioSystem = values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: UNKNOWN
    }
}

@Entity
data class SpeedLimitContext(
    val itinId: String,
    val speedLimit: Int,
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double
) : Serializable {
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}

/**
 * Route is keyed by itinId alone. RouteDao_Impl writes its nine lists, latitude and longitude as
 * Doubles and the rest as Ints, and every list starts empty until it is set.
 */
@Entity
data class Route(@PrimaryKey val itinId: String) : Serializable {
    var latitude: List<Double> = listOf()
    var longitude: List<Double> = listOf()
    var screenLockedIndex: List<Int> = listOf()
    var screenLockedTime: List<Int> = listOf()
    var screenStatus: List<Int> = listOf()
    var callIndex: List<Int> = listOf()
    var callTime: List<Int> = listOf()
    var speedingIndex: List<Int> = listOf()
    var speedingTime: List<Int> = listOf()
}
