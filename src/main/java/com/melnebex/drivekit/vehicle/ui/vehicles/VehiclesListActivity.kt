/*
 * Hosts VehiclesListFragment full-screen and passes the launch intent's extras, such as the
 * odometer flag and the vehicle id, on as the fragment's arguments.
 */
package com.melnebex.drivekit.vehicle.ui.vehicles

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.drivekit.vehicle.ui.vehicles.fragment.VehiclesListFragment

/** The driver's vehicles on a screen of their own (the list that settings open). */
class VehiclesListActivity : AppCompatActivity() {
    companion object {
        const val ODOMETER_EXTRA = "odometerExtra"
        const val VEHICLE_ID_EXTRA = "vehicleIdExtra"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so replacing it again would rebuild the screen needlessly.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, VehiclesListFragment().apply { arguments = intent.extras }).commit()
        }
    }
}
