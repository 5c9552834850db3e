package com.melnebex.drivekit.databaseutils

import androidx.room.migration.Migration

/** The database is at its first version: no migration exists yet. */
object DatabaseMigrationHelper {
    val ALL_MIGRATIONS: Array<Migration> = arrayOf()
}
