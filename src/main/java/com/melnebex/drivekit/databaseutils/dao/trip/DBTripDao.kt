/*
 * Declares the trip queries and the step that attaches each DBTrip to its rows in the per-trip
 * tables. DBTripDao_Impl implements both queries by reading DBTrip rows with the caller's query
 * and passing them to withRelations.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.melnebex.drivekit.databaseutils.DriveKitDatabaseManager
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.dao.HandWrittenDao
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

@Dao
abstract class DBTripDao : HandWrittenDao<DBTrip>() {
    /** Trips read together with their related rows, in one transaction. */
    @Transaction
    @RawQuery
    abstract fun findTrips(query: SupportSQLiteQuery): List<TripWithRelations>

    /**
     * Single-trip form of findTrips; null when the query yields no trip.
     */
    @Transaction
    @RawQuery
    abstract fun findOneTrip(query: SupportSQLiteQuery): TripWithRelations?

    /**
     * Each trip with the rows of the per-trip tables that carry its itinId: one query per table for
     * all the trips, as Room reads a relation (at most 999 ids a query, SQLite's old bound).
     */
    protected fun withRelations(db: DriveKitDatabaseManager, trips: List<DBTrip>): List<TripWithRelations> {
        // Runs one IN query per 999 ids on a table and groups the rows by itinId: 2,500 trips
        // split into 999, 999 and 502 ids, so three queries per table; no trips means no query and
        // an empty map.
        fun <T> rows(dao: BaseDao<T>, table: String, itinId: (T) -> String?): Map<String?, List<T>> =
            trips.map { it.itinId }.chunked(999).flatMap { ids ->
                dao.find(SimpleSQLiteQuery("SELECT * FROM `$table` WHERE `itinId` IN (${ids.joinToString(",") { "?" }})", ids.toTypedArray()))
            }.groupBy(itinId)
        val advices = rows(db.tripAdviceDao(), "TripAdvice") { it.itinId }
        val safety = rows(db.safetyDao(), "SafetyContext") { it.itinId }
        val ecoDriving = rows(db.ecoDrivingDao(), "EcoDrivingContext") { it.itinId }
        val fuel = rows(db.festDao(), "FuelEstimationDrivingContext") { it.itinId }
        val events = rows(db.safetyEventDao(), "SafetyEvent") { it.itinId }
        val calls = rows(db.callDao(), "Call") { it.itinId }
        val speedLimits = rows(db.speedLimitContext(), "SpeedLimitContext") { it.itinId }
        val energy = rows(db.advancedEnergyEstimationDao(), "AdvancedEnergyEstimation") { it.itinId }
        // Keeps the order of trips; a trip without rows in a table, or with a null itinId, which
        // IN never matches, gets an empty list there.
        return trips.map {
            TripWithRelations(it, advices[it.itinId].orEmpty(), safety[it.itinId].orEmpty(), ecoDriving[it.itinId].orEmpty(),
                fuel[it.itinId].orEmpty(), events[it.itinId].orEmpty(), calls[it.itinId].orEmpty(),
                speedLimits[it.itinId].orEmpty(), energy[it.itinId].orEmpty())
        }
    }
}
