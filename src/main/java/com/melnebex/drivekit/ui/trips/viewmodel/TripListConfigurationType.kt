package com.melnebex.drivekit.ui.trips.viewmodel

/** Which trips a list holds: driving ones or the alternative transportation modes. */
enum class TripListConfigurationType { MOTORIZED, ALTERNATIVE }
