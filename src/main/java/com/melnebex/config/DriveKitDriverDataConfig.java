package com.melnebex.config;

import android.app.Application;

import com.melnebex.drivekit.driverdata.DriveKitDriverData;

/** Starts the driver-data module; one instance is created lazily on first getInstance. */
public class DriveKitDriverDataConfig {

    private static DriveKitDriverDataConfig instance;

    public static DriveKitDriverDataConfig getInstance() {
        if (instance == null) {
            instance = new DriveKitDriverDataConfig();
        }
        return instance;
    }

    public void configure(Application application) {
        DriveKitDriverData.INSTANCE.initialize();
    }
}
