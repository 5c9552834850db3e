/*
 * Two checks that answer VALID or NOT_VALID: getPermissionStatus maps a PermissionType to the
 * runtime permissions it needs on the running API level and requires every one granted, and
 * getBatteryOptimizationsStatus asks PowerManager whether this package is exempt from battery
 * optimisation.
 */
package com.melnebex.drivekit.core.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.content.ContextCompat

/**
 * Tells whether the permissions and settings that trip recording needs are granted.
 */
object DiagnosisHelper {

    fun getPermissionStatus(context: Context, permissionType: PermissionType): PermissionStatus {
        val permissions = when (permissionType) {
            // Trips are recorded in the background, which needs the background location from API 29.
            PermissionType.LOCATION -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                listOf(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            // Runtime permissions only from API 29 (activity) and 31 (nearby devices).
            PermissionType.ACTIVITY -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                listOf(Manifest.permission.ACTIVITY_RECOGNITION)
            } else {
                listOf()
            }
            PermissionType.NEARBY -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            } else {
                listOf()
            }
        }
        // all() is true for an empty list, so ACTIVITY below API 29 and NEARBY below API 31 are
        // VALID with nothing checked, while LOCATION on API 29 or later needs background location
        // as well as fine location.
        return if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            PermissionStatus.VALID
        } else {
            PermissionStatus.NOT_VALID
        }
    }

    fun getBatteryOptimizationsStatus(context: Context): PermissionStatus {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // VALID only when the user has exempted this app's package from battery optimisations; an
        // app that has not been exempted answers NOT_VALID.
        return if (powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
            PermissionStatus.VALID
        } else {
            PermissionStatus.NOT_VALID
        }
    }
}
