package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable
import java.util.Date

/** A trip as handed to the modules' callers: the stored trip with its related rows. */
data class Trip(
    val itinId: String,
    val vehicleId: String?,
    val unscored: Boolean,
    val metaData: HashMap<String, String>?,
    val startDate: Date?,
    val endDate: Date?,
    var departureCity: String,
    var departureAddress: String,
    var arrivalCity: String,
    var arrivalAddress: String,
    val tripStatistics: TripStatistics?,
    val transportationMode: Int,
    val safety: Safety?,
    val ecoDriving: EcoDriving?,
    val fuelEstimation: FuelEstimation?,
    val driverDistraction: DriverDistraction?,
    val tireWear: TireWear?,
    val brakeWear: BrakeWear?,
    val pollutants: Pollutants?,
    val logbook: Logbook?,
    val speedingStatistics: SpeedingStatistics?,
    val declaredTransportationMode: DeclaredTransportationMode?,
    val maneuverData: ManeuverData?,
    val evaluationData: EvaluationData?,
    val energyEstimation: EnergyEstimation?,
    val tripAdvices: List<TripAdvice>,
    val safetyContexts: List<SafetyContext>,
    val ecoDrivingContexts: List<EcoDrivingContext>,
    val fuelEstimationDrivingContexts: List<FuelEstimationDrivingContext>,
    val safetyEvents: List<SafetyEvent>?,
    val calls: List<Call>?,
    val speedLimitContexts: List<SpeedLimitContext>?,
    val advancedEnergyEstimations: List<AdvancedEnergyEstimation>?
) : Serializable
