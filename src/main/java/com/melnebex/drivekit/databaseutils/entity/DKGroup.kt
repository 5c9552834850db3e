/*
 * Room entity for one group row keyed by groupId; only groupId and joined are non-null.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity
data class DKGroup(
    @PrimaryKey val groupId: String,
    val label: String?,
    val creationDate: Date?,
    val description: String?,
    val joined: Boolean
) : Serializable
