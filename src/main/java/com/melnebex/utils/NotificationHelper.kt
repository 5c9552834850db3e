/*
 * Posts the disconnected-user notification, which opens the app's launcher entry or falls back to
 * SplashScreenActivity.
 */
package com.melnebex.utils

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import com.melnebex.model.enums.NotificationType
import com.melnebex.view.splashscreen.activity.SplashScreenActivity
import java.util.Random

fun notifyUserLogout(context: Context) {
    val launcherIntent: Intent =
        context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(
                context,
                SplashScreenActivity::class.java
            )
    // TaskStackBuilder adds the target's parent activities as a back stack. The random request
    // code, from 0 to Integer.MAX_VALUE minus 1, makes it unlikely this PendingIntent matches an
    // earlier one.
    val resultPendingIntent =
        TaskStackBuilder.create(context).addNextIntentWithParentStack(launcherIntent)
            .getPendingIntent(
                Random().nextInt(Integer.MAX_VALUE),
                PendingIntentUtils.getImmutableFlag()
            )
    NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_DISCONNECTED_USER, resultPendingIntent, null, null, null)
}
