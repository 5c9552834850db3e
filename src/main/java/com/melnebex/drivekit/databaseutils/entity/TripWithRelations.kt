/*
 * Joins a stored trip row with the lists from its per-trip tables and flattens them into one Trip
 * value. toTrip copies the trip's columns first, then the four context lists, then the four
 * nullable lists as they stand. toTrips maps element by element, so order is kept and an empty
 * list gives an empty list.
 */
package com.melnebex.drivekit.databaseutils.entity

/** A stored trip with the rows of the per-trip tables that carry its itinId. */
class TripWithRelations(
    val trip: DBTrip,
    val tripAdvices: List<TripAdvice>,
    val safetyContexts: List<SafetyContext>,
    val ecoDrivingContexts: List<EcoDrivingContext>,
    val fuelEstimationDrivingContexts: List<FuelEstimationDrivingContext>,
    var safetyEvents: List<SafetyEvent>?,
    var calls: List<Call>?,
    var speedLimitContexts: List<SpeedLimitContext>?,
    var advancedEnergyEstimations: List<AdvancedEnergyEstimation>?
) {
    /**
     * The arguments are positional, so their order must match Trip's constructor exactly; a column
     * added to DBTrip or Trip has to be inserted here at the matching position. The nullable lists
     * pass through unchanged, so a null stays null rather than becoming empty.
     */
    fun toTrip(): Trip = Trip(
        trip.itinId, trip.vehicleId, trip.unscored, trip.metaData, trip.startDate, trip.endDate,
        trip.departureCity, trip.departureAddress, trip.arrivalCity, trip.arrivalAddress,
        trip.tripStatistics, trip.transportationMode, trip.safety, trip.ecoDriving, trip.fuelEstimation,
        trip.driverDistraction, trip.tireWear, trip.brakeWear, trip.pollutants, trip.logbook,
        trip.speedingStatistics, trip.declaredTransportationMode, trip.maneuverData, trip.evaluationData,
        trip.energyEstimation, tripAdvices, safetyContexts, ecoDrivingContexts, fuelEstimationDrivingContexts,
        safetyEvents, calls, speedLimitContexts, advancedEnergyEstimations
    )
}

fun List<TripWithRelations>.toTrips(): List<Trip> = map { it.toTrip() }
