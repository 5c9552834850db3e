package com.melnebex.utils;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.melnebex.authentication.versionsChecker.VersionsCheckerResponse;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.view.home.activity.HomeActivity;

import java.util.Random;

/**
 * Compares the built-in version code with the versions reported by the server and raises at most
 * one update notification per check.
 */
public class VersionsCheckerUtils {

    // need to be updated with the local app version code
    // last local version code : 554
    private static final int mLocalVersion = 554;

    /**
     * Both last-check preferences are overwritten only after the comparisons, so each check
     * compares against the values stored by the previous one.
     */
    public static void handleVersions(Context context, VersionsCheckerResponse response) {

        // get min version from the API
        int minimalSupportedAndroidVersion = response.getMinAndroidVersion();
        // get current version from the API
        int currentSupportedAndroidVersion = response.getCurrentAndroidVersion();

        // retrieve min version from last check
        int minimalSupportedLastCheckVersion = AppPreferencesUtils.getInstance(context).getMinimalAppLastCheckVersionPref();
        // retrieve current version from last check
        int currentStoreAppVersion = AppPreferencesUtils.getInstance(context).getCurrentStoreAppLastCheckVersionPref();

        Intent homeIntent = new Intent(context, HomeActivity.class);
        // A random request code gives each call its own PendingIntent instead of reusing one with
        // the same code.
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(homeIntent)
                .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntentUtils.getImmutableFlag());

        // is the local version lower than the min version to support AND is the min version greater than the last check version?
        if (mLocalVersion < minimalSupportedAndroidVersion && minimalSupportedAndroidVersion >= minimalSupportedLastCheckVersion) {
            // The critical check uses >=, so it notifies again on every check while the minimum is
            // unchanged. It takes precedence over the new-version notification.
            AppPreferencesUtils.getInstance(context).setDisplayUpdateVersionPref(true);
            NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL, pendingIntent, null, null, null);
        } else if (mLocalVersion < currentSupportedAndroidVersion && currentSupportedAndroidVersion > currentStoreAppVersion) { // is the local version lower than the current version to support AND is the current version greater than the last check version?
            AppPreferencesUtils.getInstance(context).setDisplayUpdateVersionPref(true);
            NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_NEW_VERSION, pendingIntent, null, null, null);
        }

        // update current version from last check value
        AppPreferencesUtils.getInstance(context).setCurrentStoreAppLastCheckVersionPref(currentSupportedAndroidVersion);

        // update min version from last check value
        AppPreferencesUtils.getInstance(context).setMinimalAppLastCheckVersionPref(minimalSupportedAndroidVersion);

    }

}
