/*
 * Abstract DAO for CoachingMessage rows, built on HandWrittenDao; CoachingMessageDao_Impl supplies
 * the EntityStore behind it.
 */
package com.melnebex.drivekit.databaseutils.dao.coaching

import androidx.room.Dao
import com.melnebex.drivekit.databaseutils.dao.HandWrittenDao
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage

@Dao
abstract class CoachingMessageDao : HandWrittenDao<CoachingMessage>()
