/*
 * Reports synchronously, through the listener given at construction, whether the active network
 * claims internet capability.
 */
package com.melnebex.tripmanager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/** Tells its listener whether the device is online. */
public class ConnectionCheck {
    private final ConnectionListener listener;

    public interface ConnectionListener {
        void onConnectionChecked(boolean connected);
    }

    public ConnectionCheck(ConnectionListener listener) {
        this.listener = listener;
    }

    public void isOnline(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network gives null capabilities, which are reported
        // as offline.
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // NET_CAPABILITY_INTERNET only says that the network should reach the internet, not that
        // this has been verified.
        listener.onConnectionChecked(capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
    }
}
