/*
 * Reacts to geofence broadcasts from Google Play services and treats an exit transition as a
 * possible trip start. Work happens only when DriveKit and trip analysis are configured and either
 * auto start or potential-start monitoring is on. Monitoring alone reports a potential start,
 * while auto start also starts the trip through the recorder state machine.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderStateManager
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent

internal class GeofenceReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (DriveKit.isConfigured() && DriveKitTripAnalysis.isConfigured
            && (TripAnalysisConfig.autoStartActivate
                    || TripAnalysisConfig.monitorPotentialTripStart)
        ) {
            intent?.let {
                // A null intent, or one that fromIntent returns null for, is ignored.
                GeofencingEvent.fromIntent(it)?.let { event ->
                    when {
                        // Errors are logged with their readable status string and trigger nothing.
                        event.hasError() -> {
                            val errorMessage = GeofenceStatusCodes.getStatusCodeString(event.errorCode)
                            DriveKitLog.e("DriveKit Trip Analysis", "Geofencing event has error : $errorMessage")
                        }
                        event.geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT -> {
                            DriveKitLog.i("DriveKit Trip Analysis", "Geofence transition exit received")
                            // The potential start is always reported first, with movement marked
                            // as detected, before any trip start.
                            RecorderStateManager.triggerPotentialTripStart(
                                startMode = StartMode.GEOZONE, isMovingDetected = true
                            )
                            if (TripAnalysisConfig.autoStartActivate) {
                                RecorderStateManager.stateMachine.onTripStarted(StartMode.GEOZONE)
                            }
                        }
                        else -> DriveKitLog.e("DriveKit Trip Analysis", "Invalid transition type")
                    }
                }
            }
        }
    }
}
