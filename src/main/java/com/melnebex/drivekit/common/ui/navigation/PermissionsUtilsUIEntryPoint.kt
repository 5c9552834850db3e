package com.melnebex.drivekit.common.ui.navigation

import android.content.Context

/** The permissions-utils UI as other screens open it. */
interface PermissionsUtilsUIEntryPoint {
    fun startAppDiagnosisActivity(context: Context)
}
