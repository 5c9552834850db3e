package com.melnebex.drivekit.driverdata.model

import android.content.Context
import com.melnebex.tripmanager.model.itinerary.BaseTrip

/** Told when the info icon of a trip list item (toDKTripItem) is tapped. */
interface OnClickResetTripListener {
    fun onClickTripReset(trip: BaseTrip, context: Context)
}
