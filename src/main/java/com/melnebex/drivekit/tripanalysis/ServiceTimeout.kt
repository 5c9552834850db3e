package com.melnebex.drivekit.tripanalysis

/** The longest a trip may be recorded before RecorderService stops it (TripAnalysisConfig.serviceTimeoutType). */
class ServiceTimeout(val durationInMillis: Long)
