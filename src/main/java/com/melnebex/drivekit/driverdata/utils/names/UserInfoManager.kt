package com.melnebex.drivekit.driverdata.utils.names

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.driver.DriveKitUserInfo
import com.melnebex.drivekit.core.driver.UpdateUserInfoQueryListener

/**
 * The driver's names as the screens read and change them: the SDK's user info (its local copy,
 * updated on the server through DriveKit.updateUserInfo). A missing name reads as "".
 */
object UserInfoManager {

    @JvmStatic
    fun getFirstname(): String = DriveKitUserInfo.getLocalUserInfo()?.firstname ?: ""

    @JvmStatic
    fun getLastname(): String = DriveKitUserInfo.getLocalUserInfo()?.lastname ?: ""

    @JvmStatic
    fun getPseudo(): String = DriveKitUserInfo.getLocalUserInfo()?.pseudo ?: ""

    @JvmStatic
    fun updateNames(firstname: String, lastname: String, listener: UpdateUserInfoQueryListener) {
        DriveKit.updateUserInfo(firstname, lastname, null, listener)
    }

    @JvmStatic
    fun updatePseudo(pseudo: String, listener: UpdateUserInfoQueryListener) {
        DriveKit.updateUserInfo(null, null, pseudo, listener)
    }

    /** Takes the names that the app's server gave at login into the SDK's local user info. */
    @JvmStatic
    fun synchronize(firstname: String?, lastname: String?, pseudo: String?) {
        DriveKitUserInfo.updateLocalUserInfo(firstname, lastname, pseudo)
    }
}
