/*
 * Two-valued result of each DiagnosisHelper check: granted or not.
 */
package com.melnebex.drivekit.core.utils

enum class PermissionStatus {
    VALID, NOT_VALID
}
