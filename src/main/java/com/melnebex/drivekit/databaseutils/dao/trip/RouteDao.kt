/*
 * Route DAO with no members of its own: its behavior comes from HandWrittenDao, and RouteDao_Impl
 * supplies the store.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import com.melnebex.drivekit.databaseutils.dao.HandWrittenDao
import com.melnebex.drivekit.databaseutils.entity.Route

@Dao
abstract class RouteDao : HandWrittenDao<Route>()
