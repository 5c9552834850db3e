package com.melnebex.drivekit.vehicle.ui.vehicles.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess

/** The driver's vehicles: name, or brand and model. */
class VehiclesListFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val names = DbVehicleAccess.vehiclesQuery().noFilter().query().execute()
            .map { it.name ?: listOfNotNull(it.brand, it.model).joinToString(" ") }
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, names)
        }
    }
}
