/*
 * Builds a plain text list of the driver's vehicles, read synchronously from the vehicle database
 * when the view is created. Arguments passed on by VehiclesListActivity switch on odometer mode
 * and may limit the list to one vehicle.
 */
package com.melnebex.drivekit.vehicle.ui.vehicles.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.ui.vehicles.VehiclesListActivity
import java.util.Locale

/** The driver's vehicles: name, or brand and model; with their mileage when opened for the odometer. */
class VehiclesListFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing arguments bundle or a missing flag both give false.
        val odometer = arguments?.getBoolean(VehiclesListActivity.ODOMETER_EXTRA) == true
        val only = arguments?.getString(VehiclesListActivity.VEHICLE_ID_EXTRA)
        // Odometers keyed by vehicle id; if two share an id, the last one read wins.
        val odometers = DbVehicleAccess.odometerQuery().noFilter().query().execute().associateBy { it.vehicleId }
        val rows = DbVehicleAccess.vehiclesQuery().noFilter().query().execute()
            .filter { only == null || it.vehicleId == only }
            .map {
                // Only a null name falls back to brand and model, with nulls skipped; an empty
                // name is kept as it is.
                val name = it.name ?: listOfNotNull(it.brand, it.model).joinToString(" ")
                // For example, a distance of 12345.6 shows as ": 12346 km", while a vehicle
                // without an odometer shows 0 km.
                if (odometer) name + String.format(Locale.getDefault(), ": %.0f km", odometers[it.vehicleId]?.distance ?: 0.0) else name
            }
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, rows)
        }
    }
}
