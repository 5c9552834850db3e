/*
 * Stores, looks up and deletes trip data in the DriveKit database, which it reaches through
 * DriveKit.driveKitDatabase and keeps no state of its own. Each find method builds a query over
 * one table, filtered on a named column, and returns it unexecuted; the caller runs it later. The
 * save methods insert a trip together with its related lists in one fixed order. The delete
 * methods read a trip with its relations first, remove the related rows, then the trip row, and
 * finally the route stored under the same itinId.
 */
package com.melnebex.drivekit.dbtripaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

object DbTripAccess {

    /**
     * Each call starts a fresh query builder, so filters from one find method never carry over to
     * another.
     */
    fun routeQuery(): WhereReference<Route> = DriveKit.driveKitDatabase.routeQuery()

    fun tripsQuery(): WhereReference<DBTrip> = DriveKit.driveKitDatabase.tripsQuery()

    fun manualTripsQuery(): WhereReference<ManualTrip> = DriveKit.driveKitDatabase.manualTripsQuery()

    fun tripAdvicesQuery(): WhereReference<TripAdvice> = DriveKit.driveKitDatabase.tripAdvicesQuery()

    /**
     * Matches trips whose transportationMode column is one of the given modes' values, with the
     * oldest endDate first; the descending variant below differs only in direction.
     */
    fun findTripsOrderByDateAsc(transportationModes: List<TransportationMode>): ExecutableQuery<DBTrip> =
        tripsQuery()
            .whereIn("transportationMode", transportationModes.map {
                it.value
            })
            .orderBy("endDate", Query.Direction.ASCENDING)
            .query()

    fun findTripsOrderByDateDesc(transportationModes: List<TransportationMode>): ExecutableQuery<DBTrip> =
        tripsQuery()
            .whereIn("transportationMode", transportationModes.map {
                it.value
            })
            .orderBy("endDate", Query.Direction.DESCENDING)
            .query()

    /**
     * noFilter() selects every manual trip; ordering uses the start date column, ascending unless
     * false is passed.
     */
    fun findManualTripsOrderByDate(orderByDateAsc: Boolean = true): ExecutableQuery<ManualTrip> =
        manualTripsQuery()
            .noFilter()
            .orderBy(
                "InformationData_startDate",
                if (orderByDateAsc) Query.Direction.ASCENDING else Query.Direction.DESCENDING
            )
            .query()

    /**
     * Every list is inserted even when empty; the trip row goes in first and trip advices after
     * the context and event lists.
     */
    fun saveTrip(
        trip: DBTrip,
        advices: List<TripAdvice>,
        festContext: List<FuelEstimationDrivingContext>,
        safetyContext: List<SafetyContext>,
        ecoDrivingContext: List<EcoDrivingContext>,
        safetyEvents: List<SafetyEvent>,
        calls: List<Call>,
        speedLimitContexts: List<SpeedLimitContext>,
        advancedEnergyEstimations: List<AdvancedEnergyEstimation>
    ) {
        DriveKit.driveKitDatabase.run {
            insert(trip)
            insert(festContext)
            insert(safetyContext)
            insert(ecoDrivingContext)
            insert(safetyEvents)
            insert(advices)
            insert(calls)
            insert(speedLimitContexts)
            insert(advancedEnergyEstimations)
        }
    }

    fun saveTripAdvice(advice: TripAdvice) {
        DriveKit.driveKitDatabase.insert(advice)
    }

    fun saveSafetyEvents(events: List<SafetyEvent>) {
        DriveKit.driveKitDatabase.insert(events)
    }

    /**
     * Batch form of saveTrip: all trips are inserted in one call, then each related list, with
     * advices again inserted after safety events.
     */
    fun saveTrips(
        trips: List<DBTrip>,
        advices: List<TripAdvice>,
        festContext: List<FuelEstimationDrivingContext>,
        safetyContext: List<SafetyContext>,
        ecoDrivingContext: List<EcoDrivingContext>,
        safetyEvents: List<SafetyEvent>,
        calls: List<Call>,
        speedLimitContext: List<SpeedLimitContext>,
        advancedEnergyEstimations: List<AdvancedEnergyEstimation>
    ) {
        DriveKit.driveKitDatabase.run {
            insert(trips)
            insert(festContext)
            insert(safetyContext)
            insert(ecoDrivingContext)
            insert(safetyEvents)
            insert(advices)
            insert(calls)
            insert(speedLimitContext)
            insert(advancedEnergyEstimations)
        }
    }

    /**
     * Uses update rather than insert, so the trip is expected to already be stored.
     */
    fun updateTrip(trip: DBTrip) {
        DriveKit.driveKitDatabase.update(trip)
    }

    fun saveManualTrips(manualTrips: List<ManualTrip>) {
        DriveKit.driveKitDatabase.insert(manualTrips)
    }

    fun saveManualTrip(manualTrip: ManualTrip) {
        DriveKit.driveKitDatabase.insert(manualTrip)
    }

    /**
     * queryOne reflects that itinId identifies at most one trip; findTrips below matches any of
     * several ids.
     */
    fun findTrip(itinId: String): ExecutableQueryOne<DBTrip> {
        return DriveKit.driveKitDatabase.tripsQuery()
            .whereEqualTo("itinId", itinId)
            .queryOne()
    }

    fun findTrips(itinIds: List<String>): ExecutableQuery<DBTrip> {
        return DriveKit.driveKitDatabase.tripsQuery()
            .whereIn("itinId", itinIds)
            .query()
    }

    fun findManualTrip(tripId: String): ExecutableQueryOne<ManualTrip> {
        return DriveKit.driveKitDatabase.manualTripsQuery()
            .whereEqualTo("tripId", tripId)
            .queryOne()
    }

    /**
     * Routes are looked up by the same itinIds separately from trips, so they are removed even
     * when no trip row matched.
     */
    fun delete(itinIds: List<String>) {
        // delete trips and relations
        findTrips(itinIds)
            .executeTrips().forEach {
                // Each result carries its relations, which deleteTrip needs to clear the child
                // rows.
                deleteTrip(it)
            }
        // delete routes
        deleteRoutes(findRoutes(itinIds).execute())
    }

    /**
     * Both lookups may find nothing; a null result just skips that delete, so an unknown itinId
     * does nothing.
     */
    fun delete(itinId: String) {
        // delete trip and relations
        findTrip(itinId).executeOneTrip()?.let {
            deleteTrip(it)
        }
        // delete route
        findRoute(itinId).executeOne()?.let {
            deleteRoute(it)
        }
    }

    /**
     * Removes a trip's related rows, then the trip row itself as the last step.
     */
    fun deleteTrip(trip: TripWithRelations) {
        // These four relation lists are nullable and deleted only when present; the four lists
        // below and the trip are deleted unconditionally.
        trip.safetyEvents?.let {
            DriveKit.driveKitDatabase.delete(it)
        }
        trip.calls?.let {
            DriveKit.driveKitDatabase.delete(it)
        }
        trip.speedLimitContexts?.let {
            DriveKit.driveKitDatabase.delete(it)
        }
        trip.advancedEnergyEstimations?.let {
            DriveKit.driveKitDatabase.delete(it)
        }
        DriveKit.driveKitDatabase.run {
            delete(trip.safetyContexts)
            delete(trip.ecoDrivingContexts)
            delete(trip.fuelEstimationDrivingContexts)
            delete(trip.tripAdvices)
            delete(trip.trip)
        }
    }

    /**
     * A tripId with no stored manual trip leaves the database unchanged.
     */
    fun deleteManualTrip(tripId: String) {
        findManualTrip(tripId).executeOne()?.let {
            DriveKit.driveKitDatabase.delete(it)
        }
    }

    fun saveRoute(route: Route) {
        DriveKit.driveKitDatabase.insert(route)
    }

    /**
     * Routes are keyed by the trip's itinId, which lets delete(itinId) find the route to remove
     * alongside the trip.
     */
    fun findRoute(itinId: String): ExecutableQueryOne<Route> {
        return DriveKit.driveKitDatabase.routeQuery()
            .whereEqualTo("itinId", itinId)
            .queryOne()
    }

    fun findRoutes(itinIds: List<String>): ExecutableQuery<Route> {
        return DriveKit.driveKitDatabase.routeQuery()
            .whereIn("itinId", itinIds)
            .query()
    }

    fun deleteRoute(route: Route) {
        DriveKit.driveKitDatabase.delete(route)
    }

    fun deleteRoutes(routes: List<Route>) {
        DriveKit.driveKitDatabase.delete(routes)
    }

    /**
     * Clears the trip, route and manual trip tables in that order, using bulk delete calls rather
     * than per-row lookups.
     */
    fun reset() {
        DriveKit.driveKitDatabase.deleteAllTrips()
        DriveKit.driveKitDatabase.deleteAllRoutes()
        DriveKit.driveKitDatabase.deleteAllManualTrips()
    }
}
