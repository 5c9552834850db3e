/*
 * Contract that each row of a trip list reads from: identity, times and places, a score chosen by
 * TripData, a transport-mode drawable and an optional info badge with its action.
 */
package com.melnebex.drivekit.common.ui.component.triplist

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import java.util.Date

/** A trip as a trip list shows it (driverdata.model.toDKTripItem makes one from the app's trip). */
interface DKTripListItem {
    fun getItinId(): String
    /**
     * Duration, distance and start date may be null; the end date may not.
     */
    fun getDuration(): Double?
    fun getDistance(): Double?
    fun getStartDate(): Date?
    fun getEndDate(): Date
    fun getDepartureCity(): String
    fun getDepartureAddress(): String
    fun getArrivalCity(): String
    fun getArrivalAddress(): String
    /**
     * Scoring is asked per TripData, the value the list is showing.
     */
    fun isScored(tripData: TripData): Boolean
    fun getScore(tripData: TripData): Double?
    fun getTransportationModeResource(context: Context): Drawable?
    fun isAlternative(): Boolean
    fun infoText(context: Context): Spannable?
    fun infoImageResource(): Int?
    fun infoClickAction(context: Context)
    fun hasInfoActionConfigured(): Boolean
    fun isInfoDisplayable(): Boolean
    fun getChildObject(): Any
}
