package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

class ExecutableQuery<T>(private val query: Query<T>) {

    fun execute(): List<T> = query.dao.find(query.toSQLiteQuery())

    /** Only for a query over the trips table: each trip with its related rows. */
    fun executeTrips(): List<TripWithRelations> = (query.dao as DBTripDao).findTrips(query.toSQLiteQuery())
}
