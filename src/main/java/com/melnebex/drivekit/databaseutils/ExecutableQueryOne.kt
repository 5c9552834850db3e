package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

/** Runs the query and keeps the first row; null when nothing matches. */
class ExecutableQueryOne<T>(private val query: Query<T>) {

    fun executeOne(): T? = query.dao.findOne(query.toSQLiteQuery())

    /** Only for a query over the trips table: the trip with its related rows. */
    fun executeOneTrip(): TripWithRelations? = (query.dao as DBTripDao).findOneTrip(query.toSQLiteQuery())
}
