/*
 * Fetches the device's last known location through the Google Play services fused location client
 * and passes it to a caller-supplied listener. The client is created once per instance from the
 * global application context, so that context must be set before construction. Only a successful
 * task reaches the listener; a failed task gets no callback.
 */
package com.melnebex.drivekit.tripanalysis.service.fusedlocation

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import com.melnebex.drivekit.core.DriveKit
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

internal class FusedLocationProvider {

    internal interface LastKnownLocationListener {
        fun onLastKnownLocationRetrieved(location: Location?)
    }

    private var locationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(DriveKit.applicationContext!!)

    fun requestLastKnownLocation(listener: LastKnownLocationListener) {
        // Both fine and coarse permissions must be granted; if either is missing, the listener is
        // never called.
        if (ActivityCompat.checkSelfPermission(
                DriveKit.applicationContext!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                DriveKit.applicationContext!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) locationClient.lastLocation.addOnSuccessListener {
            // The task can succeed with a null location when none is cached, so listeners must
            // handle null.
            notifyLastKnownLocation(listener, it)
        }
    }


    private fun notifyLastKnownLocation(
        listener: LastKnownLocationListener, lastKnownLocation: Location?
    ) {
        listener.onLastKnownLocationRetrieved(lastKnownLocation)
    }
}
