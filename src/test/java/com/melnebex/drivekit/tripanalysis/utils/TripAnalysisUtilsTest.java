/*
 * Plain JUnit tests for two trip-analysis helpers: the order in which RingBuffer keeps and drops
 * items, and RotationConverter's quaternion-to-Euler conversion, including its pole branch.
 */
package com.melnebex.drivekit.tripanalysis.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import kotlin.Triple;
import org.junit.Test;

public class TripAnalysisUtilsTest {

    @Test
    public void ringBufferKeepsTheNewestItemsOldestFirst() {
        // Capacity 3: after five adds only "c", "d" and "e" remain, so "a" and "b" were dropped in
        // insertion order, and toList returns oldest first.
        RingBuffer<String> buffer = new RingBuffer<>(3);
        buffer.add("a");
        buffer.add("b");
        assertEquals(Arrays.asList("a", "b"), buffer.toList());
        buffer.add("c");
        buffer.add("d");
        buffer.add("e");
        assertEquals(Arrays.asList("c", "d", "e"), buffer.toList());
    }

    @Test
    public void rotationConverterGivesEulerAnglesAndFixesThePoles() {
        // a quarter turn about z: yaw pi/2, no pitch, no roll
        float s = (float) Math.sqrt(0.5);
        // The arguments are x, y, z, w, and the triple holds pitch, roll, then yaw, as the pole
        // case below shows.
        Triple<Float, Float, Float> yaw = RotationConverter.INSTANCE.toEulerAngles(0f, 0f, s, s);
        assertEquals(0f, yaw.getFirst(), 1e-5f);
        assertEquals(0f, yaw.getSecond(), 1e-5f);
        assertEquals((float) (Math.PI / 2), yaw.getThird(), 1e-5f);
        // at the poles (w*y - x*z = +/-0.5) pitch is +/-pi/2, roll 0 and yaw from x and w only
        Triple<Float, Float, Float> pole = RotationConverter.INSTANCE.toEulerAngles(0f, s, 0f, s);
        assertEquals((float) (Math.PI / 2), pole.getFirst(), 1e-6f);
        // Roll is set to exactly 0 at a pole, hence the zero tolerance.
        assertEquals(0f, pole.getSecond(), 0f);
        assertEquals(0f, pole.getThird(), 1e-6f);
        // With y negated, w*y - x*z is -0.5, so the other pole gives a pitch of -pi/2.
        assertEquals((float) (-Math.PI / 2), RotationConverter.INSTANCE.toEulerAngles(0f, -s, 0f, s).getFirst(), 1e-6f);
    }
}
