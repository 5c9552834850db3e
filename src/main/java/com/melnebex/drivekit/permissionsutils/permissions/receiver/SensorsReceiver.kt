/*
 * On each broadcast, it reads the current GPS, network and Bluetooth states and passes them to the
 * subclass, in that order. It then calls onSensorBroadcastReceived, so the subclass can act once
 * all three states are known.
 */
package com.melnebex.drivekit.permissionsutils.permissions.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Registered for GPS, connectivity and Bluetooth changes: reports the three states, then that a
 * change came.
 */
abstract class SensorsReceiver : BroadcastReceiver() {
    abstract fun getGpsState(gpsEnable: Boolean)
    abstract fun getConnectivityState(networkAvailable: Boolean)
    abstract fun getBluetoothState(bluetoothActivated: Boolean)
    abstract fun onSensorBroadcastReceived()

    override fun onReceive(context: Context, intent: Intent) {
        // A missing system service counts as off, because each state is true only when its check
        // returns true.
        val location = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        getGpsState(location?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true)
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = connectivity?.let { it.getNetworkCapabilities(it.activeNetwork) }
        getConnectivityState(capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true)
        // A device with no Bluetooth adapter gives false.
        getBluetoothState(BluetoothAdapter.getDefaultAdapter()?.isEnabled == true)
        onSensorBroadcastReceived()
    }
}
