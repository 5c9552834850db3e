/*
 * Generic Room operations for an entity T, inherited by each concrete DAO alongside its own table
 * queries.
 */
package com.melnebex.drivekit.databaseutils.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

interface BaseDao<T> {
    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: List<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(entity: T)

    @Delete
    fun delete(entity: T)

    @Delete
    fun delete(entity: List<T>)

    @RawQuery
    fun find(query: SupportSQLiteQuery): List<T>

    /**
     * Returns null when the caller's query matches no row.
     */
    @RawQuery
    fun findOne(query: SupportSQLiteQuery): T?
}
