/*
 * VehicleListSyncHandler maps success to NO_ERROR and failure to
 * FAILED_TO_SYNC_VEHICLES_CACHE_ONLY.
 */
package com.melnebex.drivekit.vehicle.manager

enum class VehicleSyncStatus {
    NO_ERROR,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_VEHICLES_CACHE_ONLY
}
