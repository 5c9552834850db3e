/*
 * Turns one stored trip into a plain padded TextView. newInstance packs the itinerary id, an
 * advice flag and a list configuration into the arguments bundle. onCreateView reads the id and
 * flag back, loads the trip and builds the text in a fixed order: optional leading advices, end
 * date, addresses, distance and duration, scores, then trailing advices.
 */
package com.melnebex.drivekit.ui.tripdetail.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType
import java.text.DateFormat
import java.util.Locale

/** One trip: when, from where to where, km, minutes, its scores, and its advices (first when asked). */
class TripDetailFragment : Fragment() {

    companion object {
        fun newInstance(itinId: String, openAdvice: Boolean, tripListConfigurationType: TripListConfigurationType) =
            TripDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("itinId", itinId); putBoolean("openAdvice", openAdvice)
                    putSerializable("configuration", tripListConfigurationType)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The itinId argument is required here; a trip the query cannot find leaves the whole text
        // as "-".
        val trip = DbTripAccess.findTrip(requireArguments().getString("itinId")!!).executeOneTrip()?.toTrip()
        val text = if (trip == null) "-" else buildString {
            val advices = trip.tripAdvices.joinToString("\n") { "${it.title}: ${it.message}" }
            // Advices lead, followed by a blank line, only when openAdvice is set and at least one
            // exists; otherwise the final append places them last, so they appear at most once.
            if (requireArguments().getBoolean("openAdvice") && advices.isNotEmpty()) append(advices).append("\n\n")
            trip.endDate?.let { append(DateFormat.getDateTimeInstance().format(it)).append('\n') }
            append("${trip.departureAddress} → ${trip.arrivalAddress}\n")
            // Distance 12300 and duration 1800 print as "12.3 km, 30 min" in a dot-decimal locale;
            // missing statistics count as 0.
            append(String.format(Locale.getDefault(), "%.1f km, %.0f min\n",
                (trip.tripStatistics?.distance ?: 0.0) / 1000, (trip.tripStatistics?.tripDuration ?: 0.0) / 60))
            // Unscored trips get no score lines, and each score line also needs its own part to be
            // present.
            if (!trip.unscored) {
                trip.safety?.let { append(String.format(Locale.getDefault(), "Safety %.1f\n", it.safetyScore)) }
                trip.ecoDriving?.let { append(String.format(Locale.getDefault(), "Eco-driving %.1f\n", it.score)) }
                trip.driverDistraction?.let { append(String.format(Locale.getDefault(), "Distraction %.1f\n", it.score)) }
                trip.speedingStatistics?.let { append(String.format(Locale.getDefault(), "Speeding %.1f\n", it.score)) }
            }
            if (!requireArguments().getBoolean("openAdvice")) append(advices)
        }
        return TextView(inflater.context).apply { this.text = text; setPadding(32, 32, 32, 32) }
    }
}
