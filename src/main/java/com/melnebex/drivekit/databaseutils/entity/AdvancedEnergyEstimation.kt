package com.melnebex.drivekit.databaseutils.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(
    tableName = "advanced_energy_estimation",
    indices = arrayOf(
        Index("id_itinerary", unique = false)
    )
)
data class AdvancedEnergyEstimation (
    @ColumnInfo(name="id_itinerary")
    val itinId: String,
    @ColumnInfo(name="context_id")
    val contextId: Int,
    @ColumnInfo(name="distance")
    val distance: Double,
    @ColumnInfo(name="duration")
    val duration: Double,
    @ColumnInfo(name="energy")
    val energy: Double,
    @ColumnInfo(name="energy_opti")
    val energyOpti: Double,
    @ColumnInfo(name="energy_consumption")
    val energyConsumption: Double,
    @ColumnInfo(name="energy_consumption_opti")
    val energyOptiConsumption: Double
): Serializable {
    // Room treats 0 as unset and generates the key on insert, so new objects always add rows.
    @PrimaryKey(autoGenerate = true)
    var uniqueId: Long = 0
}
