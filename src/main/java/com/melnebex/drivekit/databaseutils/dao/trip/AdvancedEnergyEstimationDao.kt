/*
 * Room DAO for AdvancedEnergyEstimation rows, adding to the inherited generic operations a query
 * that deletes every row in the table.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation

@Dao
abstract class AdvancedEnergyEstimationDao: BaseDao<AdvancedEnergyEstimation> {
    @Query("DELETE FROM advancedenergyestimation")
    abstract fun clearTable()
}
