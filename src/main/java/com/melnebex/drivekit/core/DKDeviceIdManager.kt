/*
 * Builds a device id from a suite name (OS type, manufacturer, model and OS version joined by "/")
 * plus a creation timestamp, both stored in the private "dk_device" preferences. The deviceId
 * getter rebuilds the id on every read and stores whichever part is missing. checkSuiteName
 * switches to the live suite name when it differs from a stored one, and checkBrokenDeviceIds sets
 * the sensor-reliability flag from a list of ids.
 */
package com.melnebex.drivekit.core

import android.content.Context
import android.content.SharedPreferences
import com.melnebex.drivekit.core.utils.SmartphoneDataUtils

class DKDeviceIdManager {

    private val SEPARATOR = "/"

    /**
     * DriveKit.initialize must have set the application context before this class is built, or the
     * !! throws a NullPointerException.
     */
    private val sharedPrefs = DriveKit.applicationContext!!.getSharedPreferences("dk_device", Context.MODE_PRIVATE)

    internal fun checkSuiteName() {
        // suite_name is a combination of OS type, manufacturer, model and OS version
        // First check that the suite name has not been modified
        val currentDeviceId = buildSuiteName()
        val storedSuiteName = getLocalSuiteName()
        if (currentDeviceId != storedSuiteName) {
            // With no stored name, nothing changes here, and buildDeviceId saves the name on the
            // first deviceId read.
            if (storedSuiteName != null && storedSuiteName.isNotBlank()) {
                // Device information has been changed
                DriveKitLog.i(
                    "DriveKit Core",
                    "Device info has been changed from ($storedSuiteName) to ($currentDeviceId)"
                )
                // The previous id must be read before deviceId is overwritten. For example, stored
                // A/B/C/12 and live A/B/C/13 with timestamp T give previous A/B/C/12/T and new
                // A/B/C/13/T.
                previousDeviceId = deviceId
                deviceId = currentDeviceId
                sensorsReliable = true
            }
        }
    }

    internal fun checkBrokenDeviceIds(ids: List<String>) {
        // This matches the full id, including the timestamp.
        sensorsReliable = !ids.contains(deviceId)
    }

    private fun buildCreationDate(): Long {
        var creationDate = sharedPrefs.getLong("creation_date", 0)
        if (creationDate == 0L) {
            // No creation date stored, use now
            creationDate = System.currentTimeMillis()
            sharedPrefs.edit().putLong("creation_date", creationDate).apply()
        }
        return creationDate
    }

    private fun buildDeviceId(): String {
        var suiteName = getLocalSuiteName()
        if (suiteName == null) {
            suiteName = buildSuiteName()
            saveSuiteName(suiteName)
        }
        return suiteName + SEPARATOR + buildCreationDate()
    }

    private fun buildSuiteName(): String {
        return "${SmartphoneDataUtils.osType}$SEPARATOR${SmartphoneDataUtils.manufacturer}$SEPARATOR${SmartphoneDataUtils.model}$SEPARATOR${SmartphoneDataUtils.osVersion}"
    }

    private fun getLocalSuiteName(): String? {
        return sharedPrefs.getString("suite_name", null)
    }

    private fun saveSuiteName(suiteName: String) {
        sharedPrefs.edit().putString("suite_name", suiteName).apply()
    }

    /**
     * The setter stores only the suite name, so the getter returns the value followed by "/" and
     * the creation date.
     */
    var deviceId: String
        get() {
            return buildDeviceId()
        }
        set(value) {
            saveSuiteName(value)
        }

    var sensorsReliable: Boolean
        get() {
            return sharedPrefs.getBoolean("sensors_reliable", true)
        }
        set(value) {
            sharedPrefs.edit().putBoolean("sensors_reliable", value).apply()
        }

    var previousDeviceId: String?
        get() {
            return sharedPrefs.getString("previous_device_id", null)
        }
        set(value) {
            sharedPrefs
                .edit()
                .putString("previous_device_id", value)
                .apply()
        }
}
