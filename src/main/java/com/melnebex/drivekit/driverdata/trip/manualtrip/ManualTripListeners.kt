/*
 * Callback types and status enums for manual trips: creating, syncing, deleting, and editing the
 * condition, evaluation, information or maneuver part. Each operation has a fun interface taking
 * its status, some also with the trip or trips. Some operations also have a plain interface with a
 * named method. Every edit shares ManualTripEditStatus, so those callbacks differ only by which
 * part was edited.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.databaseutils.entity.ManualTrip

/**
 * The answer of a create: the status and the created trip, which may be null.
 */
fun interface ManualTripCreateQueryListener {
    fun onResponse(status: ManualTripsCreateStatus, manualTrip: ManualTrip?)
}

/**
 * The answer of a sync: the status and the manual trips.
 */
fun interface ManualTripSyncQueryListener {
    fun onResponse(status: ManualTripsSyncStatus, manualTrips: List<ManualTrip>)
}

fun interface ManualTripDeleteQueryListener {
    fun onResponse(status: ManualTripDeleteStatus)
}

fun interface ManualTripEditConditionQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}

fun interface ManualTripEditEvaluationQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}

fun interface ManualTripEditInformationQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}

fun interface ManualTripEditManeuverQueryListener {
    fun onResponse(status: ManualTripEditStatus)
}

interface ManualTripDeleteCallback {
    fun onManualTripDeleted(status: ManualTripDeleteStatus)
}

interface ManualTripConditionCallback {
    fun onManualTripConditionEdited(status: ManualTripEditStatus)
}

interface ManualTripEditEvaluationCallback {
    fun onManualTripEvaluationEdited(status: ManualTripEditStatus)
}

interface ManualTripEditInformationCallback {
    fun onManualTripInformationEdited(status: ManualTripEditStatus)
}

interface ManualTripEditCallback {
    fun onManualTripEdited(status: ManualTripEditStatus)
}

/**
 * A 422 reply to a create is reported as INVALID_DATA, and any other error status as FAILED.
 */
enum class ManualTripsCreateStatus { SUCCESS, FAILED, INVALID_DATA }

enum class ManualTripsSyncStatus { SUCCESS, CACHE_DATA_ONLY, FAILED_TO_SYNC_MANUAL_TRIPS_CACHE_ONLY }

enum class ManualTripDeleteStatus { SUCCESS, TRIP_NOT_FOUND, FAILED }

enum class ManualTripEditStatus { SUCCESS, TRIP_NOT_FOUND, FAILED }
