/*
 * Lists stored non-alternative trips as day headers followed by trip rows, keeping at most "limit"
 * trips in the order the query returns them. onCreateView fills two parallel lists: row texts for
 * the adapter, and for each row its trip, or null for a header. A clicked position therefore maps
 * straight back to its trip. value picks each row's figure from the globally set
 * DriverDataUI.tripData, and score turns missing or unscored values into a dash.
 */
package com.melnebex.drivekit.ui.trips.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.ui.DriverDataUI
import com.melnebex.drivekit.ui.tripdetail.fragments.TripDetailFragment
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType
import java.text.DateFormat
import java.util.Locale

/**
 * The driving trips, newest first (at most "limit" of them), grouped by day: each day's header
 * shows its total (distance or duration), each trip its route and the configured value. A tap
 * opens the trip's detail.
 */
class TripListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without arguments, or without a "limit" key, every trip is kept.
        val limit = arguments?.getInt("limit", Int.MAX_VALUE) ?: Int.MAX_VALUE
        // valueOf throws on a name that is not a HeaderDay constant; with no argument, headers
        // total distance.
        val headerDay = HeaderDay.valueOf(arguments?.getString("headerDay") ?: HeaderDay.DISTANCE.name)
        // Alternative modes are excluded in the query itself; take(limit) then keeps the first
        // trips in the returned order.
        val trips = DbTripAccess.findTripsOrderByDateDesc(TransportationMode.values().filter { !it.isAlternative() })
            .executeTrips().toTrips().take(limit)
        val rows = mutableListOf<String>()
        val rowTrips = mutableListOf<Trip?>()
        val day = DateFormat.getDateInstance(DateFormat.MEDIUM)
        // groupBy keeps first-seen order, so days follow the trips' order; trips with no end date
        // share one group whose header starts with an empty date.
        trips.groupBy { it.endDate?.let { d -> day.format(d) } ?: "" }.forEach { (date, dayTrips) ->
            val total = if (headerDay == HeaderDay.DISTANCE) String.format(Locale.getDefault(), "%.1f km", dayTrips.sumOf { it.tripStatistics?.distance ?: 0.0 } / 1000)
            else String.format(Locale.getDefault(), "%.0f min", dayTrips.sumOf { it.tripStatistics?.tripDuration ?: 0.0 } / 60)
            // Two trips of 3000 and 4500 give "7.5 km"; durations of 600 and 900 give "25 min".
            rows.add("$date — $total")
            // The null entry marks a header, so clicking it does nothing; rows and rowTrips must
            // stay index-aligned.
            rowTrips.add(null)
            dayTrips.forEach {
                rows.add("${it.departureCity} → ${it.arrivalCity}: ${value(it)}")
                rowTrips.add(it)
            }
        }
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, rows)
            // The detail replaces the container of this fragment's view, joins the back stack, and
            // opens with advices after the scores.
            setOnItemClickListener { _, _, position, _ ->
                rowTrips[position]?.let { trip ->
                    parentFragmentManager.beginTransaction()
                        .replace((this@TripListFragment.view?.parent as? View)?.id ?: View.NO_ID,
                            TripDetailFragment.newInstance(trip.itinId, false, TripListConfigurationType.MOTORIZED))
                        .addToBackStack(null).commit()
                }
            }
        }
    }

    /**
     * Used as an expression without else, this when must cover every TripData value.
     */
    private fun value(trip: Trip): String = when (DriverDataUI.tripData) {
        TripData.SAFETY -> score(trip.safety?.safetyScore, trip.unscored)
        TripData.ECO_DRIVING -> score(trip.ecoDriving?.score, trip.unscored)
        TripData.DISTRACTION -> score(trip.driverDistraction?.score, trip.unscored)
        TripData.SPEEDING -> score(trip.speedingStatistics?.score, trip.unscored)
        TripData.DISTANCE -> String.format(Locale.getDefault(), "%.1f km", (trip.tripStatistics?.distance ?: 0.0) / 1000)
        TripData.DURATION -> String.format(Locale.getDefault(), "%.0f min", (trip.tripStatistics?.tripDuration ?: 0.0) / 60)
    }

    /**
     * A score of 0.0 still prints "0.0"; only a null value or an unscored trip gives "-".
     */
    private fun score(value: Double?, unscored: Boolean) =
        if (unscored || value == null) "-" else String.format(Locale.getDefault(), "%.1f", value)
}
