/*
 * Registration body set through setters. Until set, versionCode defaults to 0, android to false
 * and notificationId to null.
 */
package com.melnebex.authentication;

/** The push registration id sent to the app's server. */
public class NotificationData {
    private String notificationId;
    private int versionCode;
    private boolean android;

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }
}
