/*
 * Holds one trip's result as the server returns it, and is Serializable so it can be passed or
 * stored whole. Apart from status, itinId, comments and vehicleId, every section is nullable, so
 * readers must handle missing scoring, wear, event or estimation blocks. The specificData map
 * holds untyped values. isScored derives from the safety and ecoDriving sections whether the trip
 * counts as scored.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.databaseutils.entity.BrakeWear
import com.melnebex.drivekit.databaseutils.entity.EcoDriving
import com.melnebex.drivekit.databaseutils.entity.EvaluationData
import com.melnebex.drivekit.databaseutils.entity.Logbook
import com.melnebex.drivekit.databaseutils.entity.ManeuverData
import com.melnebex.drivekit.databaseutils.entity.Pollutants
import com.melnebex.drivekit.databaseutils.entity.Safety
import com.melnebex.drivekit.databaseutils.entity.TireWear
import com.melnebex.drivekit.tripanalysis.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.tripanalysis.entity.Comment
import com.melnebex.drivekit.tripanalysis.entity.ItineraryStatistics
import java.io.Serializable
import java.util.Date

/**
 * As a data class, equals, hashCode, copy and toString cover every constructor property, including
 * the lists and the specificData map.
 */
data class TripResponse(
    val status: Boolean,
    val itinId: String,
    val comments: List<Comment>,
    val itineraryStatistics: ItineraryStatistics?,
    val ecoDriving: EcoDriving?,
    val fuelEstimation: FuelEstimation?,
    val safety: Safety?,
    val advancedEcoDriving: AdvancedEcoDriving?,
    val advancedFuelEstimation: AdvancedFuelEstimation?,
    val advancedSafety: AdvancedSafety?,
    val pollutants: Pollutants?,
    val tireWear: TireWear?,
    val brakeWear: BrakeWear?,
    val tripAdvicesData: List<TripAdviceData>?,
    val driverDistraction: DriverDistraction?,
    val itineraryData: ItineraryData?,
    val endDate: Date?,
    val logbook: Logbook?,
    val safetyEvents: List<SafetyEvent>?,
    val vehicleId: String,
    val distractionEvents: List<DistractionEvent>?,
    val specificData: HashMap<String, Any>?,
    val declaredTransportationMode: DeclaredTransportationMode?,
    val maneuverData: ManeuverData?,
    val evaluationData: EvaluationData?,
    val speedingStatistics: SpeedingStatistics?,
    val energyEstimation: EnergyEstimation?,
    val advancedEnergyEstimation: List<AdvancedEnergyEstimation>?
) : Serializable {

    /**
     * Both sections must be present and both scores at most 10. For example, a safety score of 8
     * with an eco score of 6 gives true, while a safety score of 8 with an eco score of 11, or a
     * null ecoDriving, gives false.
     */
    val isScored: Boolean
        get() = this.safety != null && this.safety.safetyScore <= 10 && this.ecoDriving != null && this.ecoDriving.score <= 10

}
