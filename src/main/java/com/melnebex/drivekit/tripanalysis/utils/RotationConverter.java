package com.melnebex.drivekit.tripanalysis.utils;

import kotlin.Triple;

public final class RotationConverter {

    public static final RotationConverter INSTANCE = new RotationConverter();

    public final Triple<Float, Float, Float> toEulerAngles(float x, float y, float z, float w) {
        float singularity = w * y - x * z;
        // Near the poles (|w*y - x*z| > 0.499), a pitch of +/-pi/2 (sign of the singularity) and zero roll are returned,
        // with only yaw derived from x and w.
        if (singularity < -0.499 || singularity > 0.499) {
            float yaw = -2 * Math.copySign(1.0F, singularity) * (float) Math.atan2(x, w);
            return new Triple<>((float) Math.copySign(Math.PI / 2, singularity), 0f, yaw);
        }

        // Here |2 * singularity| <= 0.998, so asin always gets a valid argument.
        float pitch = (float) Math.asin(2 * singularity);
        float roll = (float) Math.atan2(2*(w * x + y * z), 1 - 2 * ((float) Math.pow(x, 2) + (float) Math.pow(y, 2)));
        float yaw = (float) Math.atan2(2*(w * z + x * y), 1 - 2 * ((float) Math.pow(y, 2) + (float) Math.pow(z, 2)));
        return new Triple<>(pitch, roll, yaw);
    }
}
