/*
 * Room DAO for challenges, whose writes and reads come from HandWrittenDao.
 */
package com.melnebex.drivekit.databaseutils.dao.challenge

import androidx.room.Dao
import com.melnebex.drivekit.databaseutils.dao.HandWrittenDao
import com.melnebex.drivekit.databaseutils.entity.Challenge

@Dao
abstract class ChallengeDao : HandWrittenDao<Challenge>()
