/*
 * Adapts `BaseTrip` objects to the `DKTripListItem` interface so they can be shown in the shared
 * trip list. Each item is an anonymous object that reads from the wrapped trip whenever it is
 * asked, so later changes to the trip show through. Each item reports its info icon as displayable
 * and configured, and a click on it hands the trip to the `OnClickResetTripListener`. The icon
 * depends on the list view type. `toDKTripList` maps a whole list, and takes its arguments in the
 * reverse order from `toDKTripItem`.
 */
package com.melnebex.drivekit.driverdata.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.model.enums.TripsListViewType
import com.melnebex.tripmanager.model.itinerary.BaseTrip
import java.util.Date

fun BaseTrip.toDKTripItem(
    listener: OnClickResetTripListener,
    type: TripsListViewType
): DKTripListItem {
    return object : DKTripListItem {
        /**
         * Inside the anonymous object `this` means the item itself, so the receiver trip is
         * captured under this name.
         */
        val trip = this@toDKTripItem
        override fun getArrivalAddress(): String {
            return trip.arrivalAddress
        }

        override fun getArrivalCity(): String {
            return trip.arrivalCity
        }

        /**
         * Gives callers the underlying `BaseTrip` back, for example when an item is selected.
         */
        override fun getChildObject(): Any {
            return trip
        }

        override fun getDepartureAddress(): String {
            return trip.departureAddress
        }

        override fun getDepartureCity(): String {
            return trip.departureCity
        }

        override fun getDistance(): Double? {
            return trip.distance
        }

        override fun getDuration(): Double? {
            return trip.duration
        }

        override fun getEndDate(): Date {
            return trip.endDate
        }

        override fun getItinId(): String {
            return trip.itinId
        }

        /**
         * A score is null when the trip has no result for that category. `DISTANCE` and `DURATION`
         * return the raw distance and duration instead of a score.
         */
        override fun getScore(tripData: TripData): Double? {
            return when (tripData) {
                TripData.SPEEDING -> trip.dkSpeeding?.score
                TripData.SAFETY -> trip.dkSafety?.safetyScore
                TripData.ECO_DRIVING -> trip.dkEcoDriving?.score
                TripData.DISTRACTION -> trip.dkDriverDistraction?.score
                TripData.DISTANCE -> trip.distance
                TripData.DURATION -> trip.duration
            }
        }

        /**
         * Items never provide a start date or a transportation-mode icon, and only the end date is
         * set.
         */
        override fun getStartDate(): Date? {
            return null
        }

        override fun getTransportationModeResource(context: Context): Drawable? {
            return null
        }

        override fun hasInfoActionConfigured(): Boolean {
            return true
        }

        override fun infoClickAction(context: Context) {
            listener.onClickTripReset(trip, context)
        }

        override fun infoImageResource(): Int? {
            // In a list showing only one category (`SHOW_ONLY_PERSO` or `SHOW_ONLY_PRO`) the icon
            // is the switch image. In any other view, a manual trip gets the hand marker and an
            // automatic trip gets the automatic marker.
            return if (type == TripsListViewType.SHOW_ONLY_PERSO || type == TripsListViewType.SHOW_ONLY_PRO) {
                R.drawable.ic_switch_white
            } else {
                if (trip.isManual) {
                    R.drawable.ic_marker_hand
                } else {
                    R.drawable.ic_marker_automatic
                }
            }
        }

        override fun infoText(context: Context): Spannable? {
            return null
        }

        override fun isAlternative(): Boolean {
            // The stored transportation mode is converted with `TransportationMode.getEnum` before
            // the alternative check.
            return TransportationMode.getEnum(trip.transportationMode).isAlternative()
        }

        override fun isInfoDisplayable(): Boolean {
            return true
        }

        override fun isScored(tripData: TripData): Boolean {
            return when (tripData) {
                // `SPEEDING` and `DISTRACTION` also need their result object to be present.
                // `SAFETY` and `ECO_DRIVING` depend only on `isUnscored`, so a scored trip with a
                // null `dkSafety` counts as scored while `getScore` returns null.
                TripData.SPEEDING -> !trip.isUnscored && trip.dkSpeeding != null
                TripData.SAFETY, TripData.ECO_DRIVING -> !trip.isUnscored
                TripData.DISTRACTION -> !trip.isUnscored && trip.dkDriverDistraction != null
                TripData.DISTANCE, TripData.DURATION -> true
            }
        }
    }
}

/**
 * Each trip is converted one by one, and the output keeps the input order and length.
 */
fun List<BaseTrip>.toDKTripList(
    type: TripsListViewType,
    listener: OnClickResetTripListener
): List<DKTripListItem> {
    return map { trip ->
        trip.toDKTripItem(listener, type)
    }
}
