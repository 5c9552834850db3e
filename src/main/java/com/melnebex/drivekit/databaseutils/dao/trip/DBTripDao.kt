package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery
import com.melnebex.drivekit.databaseutils.dao.HandWrittenDao
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

@Dao
abstract class DBTripDao : HandWrittenDao<DBTrip>() {
    /** Trips read together with their related rows, in one transaction. */
    @Transaction
    @RawQuery
    abstract fun findTrips(query: SupportSQLiteQuery): List<TripWithRelations>

    @Transaction
    @RawQuery
    abstract fun findOneTrip(query: SupportSQLiteQuery): TripWithRelations?
}
