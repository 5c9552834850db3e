package com.melnebex.authentication.versionsChecker;

/** The oldest Android version code still supported and the one in the store. */
public class VersionsCheckerResponse {
    private int minAndroidVersion;
    private int currentAndroidVersion;

    public int getMinAndroidVersion() {
        return minAndroidVersion;
    }

    public int getCurrentAndroidVersion() {
        return currentAndroidVersion;
    }
}
