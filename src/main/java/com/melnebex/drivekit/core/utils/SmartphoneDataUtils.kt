/*
 * Gathers app and device facts for the SDK. The app version name and build number come from the
 * package manager, the manufacturer, model and OS level come from Build, and the phone language
 * comes from the system configuration. The package lookups read DriveKit.applicationContext, so it
 * must be set first. A failed package lookup gives the fallback "" or -1 instead of throwing.
 */
package com.melnebex.drivekit.core.utils

import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.ConfigurationCompat
import com.melnebex.drivekit.core.DriveKit
import java.util.Locale

internal object SmartphoneDataUtils {

    val appVersionName: String
        get() {
            return try {
                DriveKit.applicationContext!!.packageManager.getPackageInfo(
                    DriveKit.applicationContext!!.packageName,
                    0).versionName.toString()
            } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
                ""
            }
    }

    val appBuildNumber: Int
        get() {
        return try {
            // getLongVersionCode returns a Long, and toInt keeps only its low 32 bits. A result of
            // -1 means the package lookup failed.
            PackageInfoCompat.getLongVersionCode(DriveKit.applicationContext!!.packageManager.getPackageInfo(
                DriveKit.applicationContext!!.packageName, 0)).toInt()
        } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
            -1
        }
    }

    val deviceName: String
        get() {
        val manufacturer: String = this.manufacturer
        val model: String = this.model
        val deviceName: String
        // The prefix check is case-sensitive. Manufacturer "Google" with model "Google Pixel"
        // gives "Google Pixel". Manufacturer "samsung" with model "SM-G991B" gives "Samsung
        // SM-G991B".
        deviceName =
            if (model.startsWith(manufacturer)) { // Device model is already starting with the manufacturer's name
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }

        return deviceName
    }

    val manufacturer: String
        get() {
        return Build.MANUFACTURER
    }

    val model: String
        get() {
        return Build.MODEL
    }

    val osType: String
        get() {
        return "Android"
    }

    val osVersion: Int
        get() {
        return Build.VERSION.SDK_INT
    }

    val sdkVersion: String
        get() {
        return "1.27.0"
    }

    /**
     * Only the first system locale counts, and the !! throws if none is returned. Language codes
     * outside the six listed give "OTHER".
     */
    fun getPhoneLanguage(): String {
        val locale: Locale? = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
        return when (locale!!.language) {
            "en" -> "ENGLISH"
            "es" -> "SPANISH"
            "fr" -> "FRENCH"
            "it" -> "ITALIAN"
            "pt" -> "PORTUGUESE"
            "sv" -> "SWEDISH"
            else -> "OTHER"
        }
    }

    /**
     * This returns the full language tag of the same first locale, such as "fr-CA", not a mapped
     * name.
     */
    fun getRawPhoneLanguage(): String {
        val locale: Locale? = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
        return locale!!.toLanguageTag()
    }

    /**
     * Only the first character can change. An empty string stays empty, and a string whose first
     * letter is already uppercase comes back unchanged.
     */
    private fun capitalize(s: String): String {
        if (s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            (Character.toUpperCase(first)).toString() + s.substring(1)
        }
    }
}
