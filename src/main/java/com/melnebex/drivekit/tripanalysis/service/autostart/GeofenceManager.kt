/*
 * Keeps a single exit geofence around a given position using Google Play services geofencing.
 * registerGeofence builds a circular region and adds it with the shared pendingIntent, but only
 * when fine location permission is granted. reregisterGeofence removes whatever is registered for
 * that intent and registers anew only after the removal succeeds. resetGeofence clears the stored
 * geozone coordinates and removes the geofences. geofencingClient and pendingIntent are shared
 * state that must be assigned before these calls, and every outcome is reported only through logs.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import android.Manifest
import android.app.PendingIntent
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest

internal object GeofenceManager {

    /**
     * Fixed request ID, so every registration describes the same geofence.
     */
    private const val drivekitGeofenceId = "drivekit-geofence"
    private const val initialTriggerEnter = 1
    private const val geofenceTransitionExit = 2
    /**
     * Radius in meters, which is the unit setCircularRegion expects.
     */
    private const val geofenceRadius = 120f
    /**
     * -1 is the library's never-expire value, so the geofence stays until it is removed.
     */
    private const val geofenceExpirationDuration = -1L
    /**
     * Reading either lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var geofencingClient: GeofencingClient
    lateinit var pendingIntent: PendingIntent

    fun registerGeofence(longitude: Double, latitude: Double) {
        val transitionTypes = geofenceTransitionExit
        // Callers pass longitude first, but setCircularRegion takes latitude first, so the
        // arguments are swapped here.
        val geofence = Geofence.Builder()
            .setRequestId(drivekitGeofenceId)
            .setCircularRegion(latitude, longitude, geofenceRadius)
            .setTransitionTypes(transitionTypes)
            .setExpirationDuration(geofenceExpirationDuration)
            .build()
        val request = GeofencingRequest.Builder().apply {
            setInitialTrigger(initialTriggerEnter)
            addGeofences(listOf(geofence))
        }.build()

        // The !! throws if DriveKit has no application context yet. Without the permission nothing
        // is registered and only an error is logged.
        if (ActivityCompat.checkSelfPermission(
                DriveKit.applicationContext!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            geofencingClient.addGeofences(request, pendingIntent)
                .addOnSuccessListener {
                    logRegisterSuccess(longitude, latitude, it)
                }
                .addOnFailureListener {
                    logRegisterFailure(longitude, latitude, it)
                }
        } else {
            DriveKitLog.e(
                "DriveKit Trip Analysis",
                "Could not add new geofence : ACCESS_FINE_LOCATION permission is not authorized"
            )
        }
    }

    fun resetGeofence() {
        // The stored coordinates are cleared before removal is requested, so they are gone even if
        // the removal then fails.
        DriveKitSharedPreferencesUtils.remove("drivekit-geozone-latitude")
        DriveKitSharedPreferencesUtils.remove("drivekit-geozone-longitude")
        geofencingClient.removeGeofences(pendingIntent)
            .addOnSuccessListener {
                logResetSuccess(it)
            }
            .addOnFailureListener {
                logResetFailure(it)
            }
    }

    fun reregisterGeofence(longitude: Double, latitude: Double) {
        // Registration happens only in the success callback, so a failed removal keeps the old
        // geofence and registers nothing new.
        geofencingClient.removeGeofences(pendingIntent)
            .addOnSuccessListener {
                onGeofenceRemoved(longitude, latitude, it)
            }
            .addOnFailureListener {
                logRemoveFailure(it)
            }
    }

    private fun logResetFailure(it: Exception) {
        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "Geofence failed to reset : ${it.localizedMessage}"
        )
    }

    private fun logResetSuccess(it: Void?) {
        DriveKitLog.i("DriveKit Trip Analysis", "Geofence successfully reset")
    }

    private fun onGeofenceRemoved(longitude: Double, latitude: Double, it: Void?) {
        DriveKitLog.i("DriveKit Trip Analysis", "Geofence removed")
        registerGeofence(longitude, latitude)
    }

    private fun logRemoveFailure(it: Exception) {
        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "Geofence failed to removed : ${it.localizedMessage}"
        )
    }

    private fun logRegisterFailure(longitude: Double, latitude: Double, it: Exception) = with(it) {
        // Prints the stack trace in addition to the log entry, because the log entry carries only
        // the coordinates and not the exception message.
        printStackTrace()
        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "Geofence failed to register with coordinates: $longitude, $latitude"
        )
    }

    private fun logRegisterSuccess(longitude: Double, latitude: Double, it: Void?) {
        DriveKitLog.i(
            "DriveKit Trip Analysis",
            "Geofence registered with coordinates: $longitude, $latitude"
        )
    }
}
