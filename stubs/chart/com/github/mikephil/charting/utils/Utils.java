/* Stand-in for MPAndroidChart (not served by the registry): only the members the project calls, plain drawing. */
package com.github.mikephil.charting.utils;

import android.os.Build;

public final class Utils {
    public static final float FLOAT_EPSILON = Float.intBitsToFloat(1);
    public static final float FDEG2RAD = (float) (Math.PI / 180.0);

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
