package com.melnebex.drivekit.permissionsutils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The permission views: asks for the permissions that trip detection needs, then hands on.
 */
object PermissionsUtilsUI {

    fun interface PermissionViewListener {
        fun onViewsCompleted()
    }

    private var listener: PermissionViewListener? = null

    internal val permissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION)
        else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    /** True while a permission that trip detection needs is not granted. */
    fun hasError(context: Context): Boolean = permissions.any {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }

    /** Calls [listener] at once when nothing is missing, else once the user has answered. */
    fun showPermissionViews(activity: Activity, listener: PermissionViewListener) {
        if (!hasError(activity)) {
            listener.onViewsCompleted()
        } else {
            this.listener = listener
            activity.startActivity(Intent(activity, PermissionViewsActivity::class.java))
        }
    }

    internal fun onCompleted() {
        listener?.onViewsCompleted()
        listener = null
    }
}

class PermissionViewsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityCompat.requestPermissions(this, PermissionsUtilsUI.permissions, 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsUtilsUI.onCompleted()
        finish()
    }
}
