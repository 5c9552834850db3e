/*
 * Checks the app's notification channels and the per-type settings that filter notifications.
 * Channels are created and then deleted, and the enabled state reported for individual channels is
 * checked after each step. With the trip-cancelled setting switched off, a high-speed trip
 * notification is dropped while a trip re-post notification is posted with its text.
 */
package com.melnebex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.model.enums.NotificationType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Channels created at start and deleted at logout; a channel switched off in settings drops its notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void channelsAreCreatedAndDeletedAndASwitchedOffTypeIsNotSent() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils.createChannels(app);
        // After createChannels, the mandatory channel reports enabled while the trip-finished
        // channel does not.
        assertTrue(NotificationUtils.isNotificationChannelEnabled(app, NotificationChannelType.MANDATORY.channelId));
        assertFalse(NotificationUtils.isNotificationChannelEnabled(app, NotificationChannelType.TRIP_FINISHED.channelId));

        NotificationUtils.deleteChannels(app);
        // After deleteChannels, the mandatory channel reports disabled, yet the login reminder
        // channel still reports enabled.
        assertFalse(NotificationUtils.isNotificationChannelEnabled(app, NotificationChannelType.MANDATORY.channelId));
        assertTrue(NotificationUtils.isNotificationChannelEnabled(app, NotificationChannelType.LOGIN_REMINDER.channelId));

        // commit() writes the switched-off setting synchronously, before sendNotification reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(NotificationChannelType.TRIP_CANCELLED.prefKey, false).commit();
        NotificationUtils.sendNotification(app, NotificationType.NOTIFICATION_HIGH_SPEED_TRIP, null, null, null, null);
        NotificationUtils.sendNotification(app, NotificationType.NOTIFICATION_TRIP_RE_POST, null, null, null, "text");
        // Only one of the two sends is posted, so the high-speed trip notification was dropped.
        assertEquals(1, shadowOf(manager).size());
        // The posted notification's content text is the "text" given to the re-post send.
        assertEquals("text", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
    }
}
