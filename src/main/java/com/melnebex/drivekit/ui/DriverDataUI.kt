package com.melnebex.drivekit.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay
import com.melnebex.drivekit.ui.trips.fragment.TripListFragment

/** The SDK's driver-data screens: the trips list and the dashboard's last trips. */
object DriverDataUI {
    var tripData: TripData = TripData.SAFETY
        private set

    fun configureTripData(tripData: TripData) {
        this.tripData = tripData
    }

    fun createTripListFragment(): Fragment = TripListFragment()

    /** The last 10 trips, each day headed by its total. */
    fun getLastTripsView(headerDay: HeaderDay): Fragment = TripListFragment().apply {
        arguments = Bundle().apply { putInt("limit", 10); putString("headerDay", headerDay.name) }
    }
}
