package com.melnebex.drivekit.common.ui.component.triplist

/** The value a trip list shows for each trip. */
enum class TripData { SPEEDING, SAFETY, ECO_DRIVING, DISTRACTION, DISTANCE, DURATION }
