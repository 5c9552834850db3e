/*
 * Device description whose fields are all read once, at construction, from the device id manager
 * and SmartphoneDataUtils; numeric values are turned into strings.
 */
package com.melnebex.drivekit.core.networking

import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.utils.SmartphoneDataUtils
import java.io.Serializable

/**
 * The device description sent with auth/login.
 */
class AuthSmartphoneDataRequest : Serializable {
    /**
     * Each request builds its own DKDeviceIdManager to read the id.
     */
    val deviceId: String = DKDeviceIdManager().deviceId
    val phoneModel: String = SmartphoneDataUtils.deviceName
    val osType: String = SmartphoneDataUtils.osType
    val osVersion: String = SmartphoneDataUtils.osVersion.toString()
    val sdkVersion: String = SmartphoneDataUtils.sdkVersion
    val appVersion: String = SmartphoneDataUtils.appVersionName
    val appBuildNumber: String = SmartphoneDataUtils.appBuildNumber.toString()
    val phoneLanguage: String = SmartphoneDataUtils.getPhoneLanguage()
}
