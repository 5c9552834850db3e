/*
 * Feature names that access and login answers list as granted.
 */
package com.melnebex.drivekit.core.access

enum class AccessType {
    CRASH_DETECTION, ECODRIVING, PHONE_DISTRACTION, SAFETY, SPEEDING
}
