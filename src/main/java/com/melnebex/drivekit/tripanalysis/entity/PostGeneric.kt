/*
 * Bundles one trip's data: route, account, smartphone, vehicle and itinerary are required, while
 * metadata, phone calls and logbook may be null.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable
import java.util.HashMap

data class PostGeneric(
        val route: Route,
        val account: Account,
        val smartphoneData: SmartphoneData,
        val vehicle: Vehicle,
        val itineraryData: ItineraryData,
        val metaData: HashMap<String, String>?,
        val phoneCalls: List<PhoneCallRequest>?,
        val logbook: PostLogbook?
) : Serializable
