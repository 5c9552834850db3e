/*
 * Abstract DAO for FuelEstimationDrivingContext rows on HandWrittenDao;
 * FuelEstimationDrivingContextDao_Impl supplies the EntityStore behind it.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import com.melnebex.drivekit.databaseutils.dao.HandWrittenDao
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext

@Dao
abstract class FuelEstimationDrivingContextDao : HandWrittenDao<FuelEstimationDrivingContext>()
