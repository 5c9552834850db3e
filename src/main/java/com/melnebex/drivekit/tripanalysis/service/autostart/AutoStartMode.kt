package com.melnebex.drivekit.tripanalysis.service.autostart

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils

/**
 * Automatic trip detection: sampling (autostart on for the vehicle) and transition (potential
 * trip starts) both rest on the geofence left at the end of the last trip (GeofenceReceiver);
 * refresh() registers it again from the stored position while either is on, and removes it when
 * both are off.
 */
internal object AutoStartMode {
    var sampling: Boolean = false
    var transition: Boolean = false

    fun refresh() {
        val latitude = DriveKitSharedPreferencesUtils.getString("drivekit-geozone-latitude")?.toDoubleOrNull()
        val longitude = DriveKitSharedPreferencesUtils.getString("drivekit-geozone-longitude")?.toDoubleOrNull()
        if (!sampling && !transition) {
            GeofenceManager.resetGeofence()
        } else if (latitude != null && longitude != null) {
            GeofenceManager.reregisterGeofence(longitude, latitude)
        }
    }
}
