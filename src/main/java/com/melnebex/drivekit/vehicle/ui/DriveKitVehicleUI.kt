/*
 * Process-wide settings for the vehicle screens, kept in one object whose properties only its own
 * configure, enable and show functions can change. Each property starts at a permissive default,
 * such as every enum value or no vehicle limit. Each setter overwrites the value outright, storing
 * the caller's list as given and checking nothing. Odometer screens start through an intent to
 * VehiclesListActivity.
 */
package com.melnebex.drivekit.vehicle.ui

import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.common.ui.listener.ContentMail
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleType
import com.melnebex.drivekit.vehicle.ui.picker.viewmodel.CategoryConfigType
import com.melnebex.drivekit.vehicle.ui.vehicles.VehiclesListActivity
import com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel.VehicleAction

/** The settings of the SDK's vehicle screens, as the app gives them at its start. */
object DriveKitVehicleUI {
    /**
     * Defaults to all VehicleType values in declaration order; configureVehiclesTypes replaces the
     * whole list.
     */
    var vehicleTypes: List<VehicleType> = VehicleType.values().toList()
        private set
    /**
     * Stays null until configureCategoryConfigType is called; since that setter takes a non-null
     * type, it cannot be reset to null.
     */
    var categoryConfigType: CategoryConfigType? = null
        private set
    var brands: List<VehicleBrand> = VehicleBrand.values().toList()
        private set
    var brandsWithIcons = false
        private set
    var detectionModes: List<DetectionMode> = DetectionMode.values().toList()
        private set
    var addVehicle = true
        private set
    /**
     * Int.MAX_VALUE acts as no limit; configureMaxVehicles accepts any int, including zero and
     * negative values.
     */
    var maxVehicles = Int.MAX_VALUE
        private set
    var removeBeacon = true
        private set
    var odometer = false
        private set
    var vehicleActions: List<VehicleAction> = VehicleAction.values().toList()
        private set
    var beaconDetailEmail: ContentMail? = null
        private set
    /**
     * Set only by initialize and never reset; the other setters work whether or not it is true.
     */
    var initialized = false
        private set

    fun initialize() {
        initialized = true
    }

    /** The vehicles' mileage (of the given vehicle, or of all). */
    fun startOdometerUIActivity(context: Context, vehicleId: String?) {
        // Only the extras read by VehiclesListActivity are set. A null vehicleId stores a null
        // string extra, which the list fragment reads as a request to show every vehicle.
        context.startActivity(Intent(context, VehiclesListActivity::class.java)
            .putExtra(VehiclesListActivity.ODOMETER_EXTRA, true).putExtra(VehiclesListActivity.VEHICLE_ID_EXTRA, vehicleId))
    }

    fun configureVehiclesTypes(types: List<VehicleType>) {
        vehicleTypes = types
    }

    fun configureCategoryConfigType(type: CategoryConfigType) {
        categoryConfigType = type
    }

    fun configureBrands(brands: List<VehicleBrand>) {
        this.brands = brands
    }

    fun showBrandsWithIcons(show: Boolean) {
        brandsWithIcons = show
    }

    fun configureDetectionModes(modes: List<DetectionMode>) {
        detectionModes = modes
    }

    fun enableAddVehicle(enable: Boolean) {
        addVehicle = enable
    }

    fun configureMaxVehicles(max: Int) {
        maxVehicles = max
    }

    fun enableRemoveBeacon(enable: Boolean) {
        removeBeacon = enable
    }

    fun enableOdometer(enable: Boolean) {
        odometer = enable
    }

    fun configureVehicleActions(actions: List<VehicleAction>) {
        vehicleActions = actions
    }

    fun configureBeaconDetailEmail(contentMail: ContentMail) {
        beaconDetailEmail = contentMail
    }
}
