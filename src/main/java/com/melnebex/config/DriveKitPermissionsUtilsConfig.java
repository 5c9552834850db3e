package com.melnebex.config;

import android.app.Application;
import android.content.Intent;

import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.permissionsutils.PermissionViewsActivity;

/**
 * Registers the permission views as the permissions-utils entry point that the settings open; one
 * instance is created lazily on first getInstance.
 */
public class DriveKitPermissionsUtilsConfig {

    private static DriveKitPermissionsUtilsConfig instance;

    public static DriveKitPermissionsUtilsConfig getInstance() {
        if (instance == null) {
            instance = new DriveKitPermissionsUtilsConfig();
        }
        return instance;
    }

    public void configure(Application application) {
        DriveKitNavigationController.INSTANCE.setPermissionsUtilsUIEntryPoint(context ->
                context.startActivity(new Intent(context, PermissionViewsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }
}
