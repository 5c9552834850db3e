package com.melnebex.drivekit.driverdata.model

import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.tripmanager.model.itinerary.BaseTrip

/** A recorded trip as the app lists it: a BaseTrip filled from the SDK's trip. */
open class DKTrip(trip: Trip) : BaseTrip(trip)
