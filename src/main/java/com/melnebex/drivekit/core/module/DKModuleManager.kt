package com.melnebex.drivekit.core.module

/**
 * The optional DriveKit modules that register themselves with the core.
 */
class DKModuleManager {
    var tripAnalysis: DKTripAnalysisModule? = null
}
