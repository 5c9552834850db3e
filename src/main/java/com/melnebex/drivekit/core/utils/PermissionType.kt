/*
 * Permission groups that DiagnosisHelper.getPermissionStatus maps to Android permissions.
 */
package com.melnebex.drivekit.core.utils

enum class PermissionType {
    LOCATION, ACTIVITY, NEARBY
}
