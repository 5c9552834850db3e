/*
 * Finishes a vehicle list sync. When the success flag arrives, it clears the shared pending sync
 * listener, tells every registered vehicle listener that vehicles were updated, then answers the
 * caller with a sync status and the result of running the supplied vehicle query.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.VehicleManagerFlagListener
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleListQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus

internal class VehicleListSyncHandler(
    private val listener: VehicleListQueryListener,
    private val query: ExecutableQuery<Vehicle>
) : VehicleManagerFlagListener {

    override fun onFlagChanged(success: Boolean) {
        val vehicleSyncRequestListener = DriveKitVehicle.vehicleSyncRequestListener
        val syncListener = vehicleSyncRequestListener.syncListener
        // The pending sync request is done, so its listener is released
        vehicleSyncRequestListener.syncListener = null

        // toList iterates over a copy, so listeners added or removed during these callbacks do not
        // disturb the loop, and entries whose get() returns null are skipped.
        DriveKitVehicle.listeners.toList().forEach { it.get()?.vehiclesUpdated() }

        // A false flag maps to FAILED_TO_SYNC_VEHICLES_CACHE_ONLY. The query still runs in that
        // case, so the caller always receives a vehicle list along with the status.
        val vehicleSyncStatus = if (success) VehicleSyncStatus.NO_ERROR else VehicleSyncStatus.FAILED_TO_SYNC_VEHICLES_CACHE_ONLY
        listener.onResponse(
            vehicleSyncStatus,
            query.execute()
        )
    }
}
