/*
 * Room DAO for DKGroup rows: inherits the generic writes and raw reads, and adds wiping the whole
 * table.
 */
package com.melnebex.drivekit.databaseutils.dao.group

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.DKGroup

@Dao
internal abstract class GroupDao: BaseDao<DKGroup> {

    @Query("DELETE FROM dkgroup")
    abstract fun clearTable()

}
