package com.melnebex.config

/** The SDK modules that the app syncs, per flavor (TechnicalName). */
enum class DKModule {
    BADGE, CHALLENGE, COACHING, WORKING_HOURS
}
