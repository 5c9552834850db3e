/*
 * Walks DriveKitVehiclePicker's car and truck chains after DriveKitVehicleTest.login, each step
 * feeding the chosen model, year or version into the next request. Every picker call answers
 * through a callback, so DriveKitVehicleTest.answer stores the status and the list or
 * characteristics in an array and waits until the status is set. The values asserted are what the
 * server started by login returns for these queries.
 */
package com.melnebex.drivekit.vehicle;

import static com.melnebex.drivekit.vehicle.DriveKitVehicleTest.answer;
import static org.junit.Assert.assertEquals;

import com.melnebex.drivekit.vehicle.enums.TruckType;
import com.melnebex.drivekit.vehicle.enums.VehicleBrand;
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex;
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics;
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The picker's chain brand, model, year, version, characteristics, as the app walks it. */
@RunWith(RobolectricTestRunner.class)
public class DriveKitVehiclePickerTest {

    static final DriveKitVehiclePicker PICKER = DriveKitVehiclePicker.INSTANCE;

    @Test
    @SuppressWarnings("unchecked")
    public void carAndTruckChainsEndInCharacteristics() {
        DriveKitVehicleTest.login();
        VehicleBrand brand = VehicleBrand.RENAULT;
        VehicleEngineIndex engine = VehicleEngineIndex.GASOLINE;
        // Status goes to a[0] and the list to a[1]; answer waits only on a[0], so the status has
        // to be assigned for the wait to end.
        Object[] models = answer(a -> PICKER.getCarModels(brand, engine, (s, l) -> { a[0] = s; a[1] = l; }));
        assertEquals(Arrays.asList("Alpha", "Beta"), models[1]);
        // The same brand with an electric engine has no models, reported as NO_RESULT; only the
        // status is stored, so a[1] stays null.
        assertEquals(VehiclePickerStatus.NO_RESULT,
                answer(a -> PICKER.getCarModels(brand, VehicleEngineIndex.ELECTRIC, (s, l) -> a[0] = s))[0]);
        Object[] years = answer(a -> PICKER.getCarYears(brand, engine, "Alpha", (s, l) -> { a[0] = s; a[1] = l; }));
        assertEquals(Arrays.asList("2019", "2021"), years[1]);
        Object[] versions = answer(a -> PICKER.getCarVersions(brand, engine, "Alpha", "2019", (s, l) -> { a[0] = s; a[1] = l; }));
        // Index 1 takes the second version for Alpha 2019; assertEquals compares with equals, so a
        // new VehicleVersion with the same name and code matches.
        VehicleVersion version = ((List<VehicleVersion>) versions[1]).get(1);
        assertEquals(new VehicleVersion("1.3 130hp", "C102"), version);
        Object[] car = answer(a -> PICKER.getCarCharacteristics(version, (s, c) -> { a[0] = s; a[1] = c; }));
        assertEquals(VehiclePickerStatus.SUCCESS, car[0]);
        assertEquals(130.0, ((CarCharacteristics) car[1]).getBase().getPower(), 0);
        assertEquals(7, ((CarCharacteristics) car[1]).getBase().getAutoGearboxNumber());

        VehicleBrand truckBrand = VehicleBrand.VOLVO_TRUCK;
        TruckType type = TruckType.STRAIGHT_TRUCK;
        // Truck calls take the truck type before the brand, while car calls take the brand and
        // then the engine.
        assertEquals(Collections.singletonList("Delta"),
                answer(a -> PICKER.getTruckModels(type, truckBrand, (s, l) -> { a[0] = s; a[1] = l; }))[1]);
        assertEquals(Collections.singletonList("2020"),
                answer(a -> PICKER.getTruckYears(type, truckBrand, "Delta", (s, l) -> { a[0] = s; a[1] = l; }))[1]);
        Object[] truckVersions = answer(a -> PICKER.getTruckVersions(type, truckBrand, "Delta", "2020", (s, l) -> { a[0] = s; a[1] = l; }));
        VehicleVersion truckVersion = ((List<VehicleVersion>) truckVersions[1]).get(0);
        Object[] truck = answer(a -> PICKER.getTruckCharacteristics(truckVersion, (s, c) -> { a[0] = s; a[1] = c; }));
        assertEquals(19000.0, ((TruckCharacteristics) truck[1]).getPtac(), 0);
        // Ptac is read from TruckCharacteristics itself, while power, gearbox and type index sit
        // in the shared base characteristics.
        assertEquals(200, ((TruckCharacteristics) truck[1]).getBase().getTypeIndex());
    }
}
