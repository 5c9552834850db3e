package com.melnebex.drivekit.tripanalysis.exception

/** Thrown by DriveKitTripAnalysis calls made before initialize(). */
class DriveKitTripAnalysisNotInitialized : Exception("DriveKitTripAnalysis is not initialized: call DriveKitTripAnalysis.initialize first")
