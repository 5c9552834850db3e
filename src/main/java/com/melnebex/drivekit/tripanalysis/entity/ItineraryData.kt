package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable
import java.util.Date

/** The trip's dates and addresses: posted with the trip (addresses from reverse geocoding) and answered with its analysis. */
data class ItineraryData(val endDate: Date) : Serializable {
    var startDate: Date? = null
    var departureAddress: String? = null
    var departureCity: String? = null
    var arrivalAddress: String? = null
    var arrivalCity: String? = null
}
