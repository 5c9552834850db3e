/*
 * Room table row storing distance, duration and energy figures for an itinId and contextId.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Non-unique, so several rows can share one itinId.
 */
@Entity(
    tableName = "AdvancedEnergyEstimation",
    indices = arrayOf(
        Index("itinId", unique = false)
    )
)
data class AdvancedEnergyEstimation (
    @ColumnInfo(name="itinId")
    val itinId: String,
    @ColumnInfo(name="contextId")
    val contextId: Int,
    @ColumnInfo(name="distance")
    val distance: Double,
    @ColumnInfo(name="duration")
    val duration: Double,
    @ColumnInfo(name="energy")
    val energy: Double,
    @ColumnInfo(name="energyOpti")
    val energyOpti: Double,
    @ColumnInfo(name="energyConsumption")
    val energyConsumption: Double,
    @ColumnInfo(name="energyOptiConsumption")
    val energyOptiConsumption: Double
): Serializable {
    // Declared outside the constructor, so equals, hashCode and copy ignore it; left at 0, Room
    // assigns a new id on insert.
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}
