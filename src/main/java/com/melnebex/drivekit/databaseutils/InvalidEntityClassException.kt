package com.melnebex.drivekit.databaseutils

/** Thrown by DriveKitDatabase when it is handed an entity of a class it has no table for. */
class InvalidEntityClassException(message: String) : Exception(message)
