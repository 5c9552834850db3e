package com.melnebex.drivekit.common.ui.navigation

/** Where the SDK's UI modules register their entry points for the app's screens; each may be absent. */
object DriveKitNavigationController {
    var permissionsUtilsUIEntryPoint: PermissionsUtilsUIEntryPoint? = null
    var driverAchievementUIEntryPoint: DriverAchievementUIEntryPoint? = null
}
