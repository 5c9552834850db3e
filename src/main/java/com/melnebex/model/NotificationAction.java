package com.melnebex.model;

import android.app.PendingIntent;

/** A button of a notification: its icon, its title and what it opens. */
public class NotificationAction {
    public final int iconResId;
    public final int titleResId;
    public final PendingIntent pendingIntent;

    public NotificationAction(int iconResId, int titleResId, PendingIntent pendingIntent) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.pendingIntent = pendingIntent;
    }
}
