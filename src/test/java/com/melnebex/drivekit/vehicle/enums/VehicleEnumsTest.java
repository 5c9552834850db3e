/*
 * Plain JUnit checks of the vehicle enums' companion lookups: categories per vehicle type, the
 * category and the vehicle type from a type index, and engine indexes by vehicle type, value or
 * name.
 */
package com.melnebex.drivekit.vehicle.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import org.junit.Test;

public class VehicleEnumsTest {

    @Test
    public void categoriesFollowTheVehicleTypeAndTheFirstTypeIndexWins() {
        // The car type has eight categories, and every truck category has isTruck set.
        assertEquals(8, VehicleCategory.Companion.getCategories(VehicleType.CAR).size());
        assertTrue(VehicleCategory.Companion.getCategories(VehicleType.TRUCK).stream().allMatch(VehicleCategory::isTruck));
        // Where several categories share a type index, the lookup returns the first; index 4
        // matches none and gives null, as 150 does for the vehicle type.
        assertEquals(VehicleCategory.MICRO, VehicleCategory.Companion.getEnumByTypeIndex(1));
        assertNull(VehicleCategory.Companion.getEnumByTypeIndex(4));
        assertEquals(VehicleType.CAR, VehicleType.Companion.getVehicleType(VehicleCategory.SPORT.getTypeIndex()));
        assertEquals(VehicleType.TRUCK, VehicleType.Companion.getVehicleType(VehicleCategory.FOUR_AXLES_TRACTOR.getTypeIndex()));
        assertNull(VehicleType.Companion.getVehicleType(150));
    }

    @Test
    public void trucksOnlyGetDieselAndUnknownEnginesAreRefused() {
        assertEquals(Collections.singletonList(VehicleEngineIndex.DIESEL),
                VehicleEngineIndex.Companion.getEnginesIndex(VehicleType.TRUCK));
        assertEquals(VehicleEngineIndex.ELECTRIC, VehicleEngineIndex.Companion.getEnumByValue(3));
        // getValue returns 0 for an unknown value, while getEnumByValue and getEnumByName throw
        // IllegalArgumentException instead.
        assertEquals(0, VehicleEngineIndex.Companion.getValue(7));
        assertThrows(IllegalArgumentException.class, () -> VehicleEngineIndex.Companion.getEnumByValue(7));
        assertThrows(IllegalArgumentException.class, () -> VehicleEngineIndex.Companion.getEnumByName("STEAM"));
    }
}
