package com.melnebex.tripmanager.utils;

import android.content.Context;

import java.io.File;

/**
 * The trip files the app keeps: the recorded trips (their routes) that the SDK saves as
 * "trip_<time>" until it has posted them.
 */
public class FileUtils {

    /** Deletes the recorded trips of the driver who leaves. */
    public static void cleanRouteFiles(Context context) {
        File[] files = context.getFilesDir().listFiles((dir, name) -> name.startsWith("trip_"));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
