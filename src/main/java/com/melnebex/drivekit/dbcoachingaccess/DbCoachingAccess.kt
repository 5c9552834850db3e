/*
 * Reads and writes the stored coaching messages through the shared DriveKit database. The list
 * queries filter by type or take every message, then sort by emissionDate in the direction chosen
 * by a Boolean. Single messages are found by id, saves insert one message or a list, and reset
 * clears the table.
 */
package com.melnebex.drivekit.dbcoachingaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType

/** The coaching module's access to the stored messages, ordered by emission date. */
object DbCoachingAccess {

    /**
     * Public, so callers can build other filters on the same table.
     */
    fun messagesQuery(): WhereReference<CoachingMessage> = DriveKit.driveKitDatabase.coachingMessageQuery()

    /**
     * type.type is the value the type column stores. For example, orderByEmissionDateAsc = false
     * gives the newest message first.
     */
    fun findMessagesByType(type: DKCoachingType, orderByEmissionDateAsc: Boolean): List<CoachingMessage> =
        messagesQuery().whereEqualTo("type", type.type)
            .orderBy("emissionDate", direction(orderByEmissionDateAsc)).query().execute()

    fun findAllMessages(orderByEmissionDateAsc: Boolean): List<CoachingMessage> =
        messagesQuery().noFilter().orderBy("emissionDate", direction(orderByEmissionDateAsc)).query().execute()

    /**
     * Returns null when no message has this id.
     */
    fun findMessageById(messageId: String): CoachingMessage? =
        messagesQuery().whereEqualTo("id", messageId).queryOne().executeOne()

    fun saveCoachingMessage(message: CoachingMessage) {
        DriveKit.driveKitDatabase.insert(message)
    }

    fun saveCoachingMessages(messages: List<CoachingMessage>) {
        DriveKit.driveKitDatabase.insert(messages)
    }

    fun reset() {
        DriveKit.driveKitDatabase.deleteAllCoachingMessages()
    }

    /**
     * true maps to ASCENDING and false to DESCENDING, so every list query sorts the same way for
     * the same flag.
     */
    private fun direction(ascending: Boolean) =
        if (ascending) Query.Direction.ASCENDING else Query.Direction.DESCENDING
}
