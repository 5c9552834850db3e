/*
 * End-to-end tests of DriveKitVehicle's vehicle management: creating cars, trucks and custom
 * vehicles, syncing and caching the list, renaming, deleting, detection mode, beacons, Bluetooth
 * devices and odometer histories. Each test starts from login, which initializes DriveKit, resets
 * it and the vehicle module, and connects a user with a new random id. Every asynchronous call
 * goes through answer, whose callback writes the status and results into an array the test then
 * reads. local reads the stored copy through vehiclesQuery, while VEHICLES.reset followed by a
 * DEFAULT sync shows what the server kept.
 */
package com.melnebex.drivekit.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.Bluetooth;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer;
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory;
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus;
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconBatteryStatus;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconInfoStatus;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconRemoveStatus;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus;
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatus;
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatus;
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus;
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryStatus;
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus;
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryStatus;
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics;
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;
import com.melnebex.testutil.StandIn;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The vehicle jobs through DriveKitVehicle, as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DriveKitVehicleTest {

    /** Set once DriveKit is initialized: DriveKitVehicle reads DriveKit's settings when first used. */
    static DriveKitVehicle VEHICLES;

    /** Starts DriveKit as the app does, logs the previous user out as the app does and a new one in. */
    static void login() {
        // The server is set up before DriveKit is initialized and used.
        StandIn.server();
        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication(), null);
        VEHICLES = DriveKitVehicle.INSTANCE;
        // DriveKit and the vehicle module are each reset, clearing the previous login and cached
        // vehicles before the new credentials are set.
        DriveKit.INSTANCE.reset();
        VEHICLES.reset();
        DriveKit.INSTANCE.setApiKey(StandIn.API_KEY);
        // A random UUID gives every login a user of its own, so the exact vehicle and history
        // counts asserted below are not disturbed by other tests.
        DriveKit.INSTANCE.setUserId("user-" + UUID.randomUUID());
        // Setting the key and the id connects in the background; the wait ends once
        // isUserConnected returns true.
        StandIn.await(DriveKit.INSTANCE::isUserConnected);
    }

    /** Makes the call, which stores its answer's values in the array, and waits for the answer. */
    static Object[] answer(Consumer<Object[]> call) {
        // Three slots: the status, then one or two results; only the odometer callbacks fill all
        // three.
        Object[] answer = new Object[3];
        call.accept(answer);
        // Only slot 0 is waited on, so every callback used with answer assigns the status, which
        // must be non-null.
        StandIn.await(() -> answer[0] != null);
        return answer;
    }

    @Before
    public void setUp() {
        login();
    }

    static Vehicle createCar(String name, DetectionMode mode) {
        // Every car is built from the picker's characteristics for one fixed version, so its brand
        // and power come from that version, as the tests below check with "Renault" and 70.
        Object[] characteristics = answer(a -> DriveKitVehiclePicker.INSTANCE.getCarCharacteristics(
                new VehicleVersion("1.0 70hp", "C101"), (s, c) -> { a[0] = s; a[1] = c; }));
        Object[] created = answer(a -> VEHICLES.createCarVehicle((CarCharacteristics) characteristics[1], name, mode,
                (s, v) -> { a[0] = s; a[1] = v; }, false));
        assertEquals(VehicleManagerStatus.SUCCESS, created[0]);
        return (Vehicle) created[1];
    }

    static Vehicle local(Vehicle vehicle) {
        // executeOne gives null when no stored vehicle has that id, which the delete test relies
        // on.
        return VEHICLES.vehiclesQuery().whereEqualTo("vehicleId", vehicle.getVehicleId()).queryOne().executeOne();
    }

    @SuppressWarnings("unchecked")
    static List<Vehicle> sync(SynchronizationType type, VehicleSyncStatus expected) {
        // The list comes back sorted by name ascending, so "Abe" precedes "Zed" whatever the
        // creation order.
        Object[] synced = answer(a -> VEHICLES.getVehiclesOrderByNameAsc((s, l) -> { a[0] = s; a[1] = l; }, type));
        assertEquals(expected, synced[0]);
        return (List<Vehicle>) synced[1];
    }

    @Test
    public void vehiclesComeFromTheServerThenFromTheCache() {
        Vehicle car = createCar("Zed", DetectionMode.GPS);
        createCar("Abe", DetectionMode.DISABLED);
        // Resetting the module drops the local data only: a CACHE sync then finds nothing and
        // reports CACHE_DATA_ONLY.
        VEHICLES.reset();
        assertTrue(sync(SynchronizationType.CACHE, VehicleSyncStatus.CACHE_DATA_ONLY).isEmpty());

        // A DEFAULT sync fetches from the server, returning both cars sorted by name with their
        // detection mode and power kept; afterwards the cache holds both.
        List<Vehicle> vehicles = sync(SynchronizationType.DEFAULT, VehicleSyncStatus.NO_ERROR);
        assertEquals("Abe", vehicles.get(0).getName());
        assertEquals(car.getVehicleId(), vehicles.get(1).getVehicleId());
        assertEquals(DetectionMode.GPS, vehicles.get(1).getDetectionMode());
        assertEquals(70.0, vehicles.get(1).getPower(), 0);
        assertEquals(2, sync(SynchronizationType.CACHE, VehicleSyncStatus.CACHE_DATA_ONLY).size());
    }

    @Test
    public void carsTrucksAndCustomVehiclesAreCreatedOrRefused() {
        Vehicle car = createCar("Car", DetectionMode.GPS);
        assertEquals("Renault", local(car).getBrand());

        Object[] truckCharacteristics = answer(a -> DriveKitVehiclePicker.INSTANCE.getTruckCharacteristics(
                new VehicleVersion("D8 280hp", "T101"), (s, c) -> { a[0] = s; a[1] = c; }));
        Object[] truck = answer(a -> VEHICLES.createTruckVehicle((TruckCharacteristics) truckCharacteristics[1], "Truck",
                DetectionMode.DISABLED, (s, v) -> { a[0] = s; a[1] = v; }));
        assertEquals(VehicleManagerStatus.SUCCESS, truck[0]);
        // The truck's ptac from the picker's characteristics is stored with the vehicle.
        assertEquals(19000.0, local((Vehicle) truck[1]).getPtac(), 0);

        String id = "custom-" + UUID.randomUUID();
        // The two sets of characteristics differ only in their sixth argument, 1 against 9, and
        // that alone turns the second into INVALID_CHARACTERISTICS.
        VehicleBaseCharacteristics custom = new VehicleBaseCharacteristics("Kit", "One", "v1", "2020", 1, 1, 60, 800, 1000,
                1, 5, 0, null, null, null, null, null, null, 4, 0);
        VehicleBaseCharacteristics noEngine = new VehicleBaseCharacteristics("Kit", "One", "v1", "2020", 1, 9, 60, 800, 1000,
                1, 5, 0, null, null, null, null, null, null, 4, 0);
        // The caller chooses the id of a custom vehicle; the random suffix keeps it unique across
        // runs.
        Object[] created = answer(a -> VEHICLES.createCustomVehicle(custom, "Kit car", id, (s, v) -> a[0] = s));
        assertEquals(VehicleManagerStatus.SUCCESS, created[0]);
        assertEquals("Kit car", VEHICLES.vehiclesQuery().whereEqualTo("vehicleId", id).queryOne().executeOne().getName());
        // The refusal depends on the id alone: the same characteristics under a new name still
        // fail.
        assertEquals(VehicleManagerStatus.VEHICLE_ID_ALREADY_USED,
                answer(a -> VEHICLES.createCustomVehicle(custom, "Again", id, (s, v) -> a[0] = s))[0]);
        // A fresh id makes sure this refusal comes from the characteristics, not from the id.
        assertEquals(VehicleManagerStatus.INVALID_CHARACTERISTICS,
                answer(a -> VEHICLES.createCustomVehicle(noEngine, "Bad", id + "-2", (s, v) -> a[0] = s))[0]);
    }

    @Test
    public void vehiclesAreRenamedDeletedAndOneAloneKeepsGps() {
        Vehicle first = createCar("First", DetectionMode.GPS);
        Vehicle second = createCar("Second", DetectionMode.DISABLED);
        assertEquals(VehicleManagerStatus.SUCCESS, answer(a -> VEHICLES.renameVehicle("Renamed", second, s -> a[0] = s))[0]);
        assertEquals("Renamed", local(second).getName());

        // Asking for GPS on a second vehicle while the first has it is refused when the last
        // argument is false; with true the GPS mode moves across, and the first vehicle turns
        // DISABLED.
        assertEquals(DetectionModeStatus.GPS_MODE_ALREADY_EXISTS,
                answer(a -> VEHICLES.updateDetectionMode(second, DetectionMode.GPS, s -> a[0] = s, false))[0]);
        assertEquals(DetectionModeStatus.SUCCESS,
                answer(a -> VEHICLES.updateDetectionMode(second, DetectionMode.GPS, s -> a[0] = s, true))[0]);
        assertEquals(DetectionMode.DISABLED, local(first).getDetectionMode());
        assertEquals(DetectionMode.GPS, local(second).getDetectionMode());

        // After the delete and a reset, the server holds one vehicle carrying both the new name
        // and the moved GPS mode, so the rename, the mode change and the delete all reached the
        // server.
        assertEquals(VehicleManagerStatus.SUCCESS, answer(a -> VEHICLES.deleteVehicle(first, s -> a[0] = s))[0]);
        assertNull(local(first));
        VEHICLES.reset();
        List<Vehicle> onServer = sync(SynchronizationType.DEFAULT, VehicleSyncStatus.NO_ERROR);
        assertEquals(1, onServer.size());
        assertEquals("Renamed", onServer.get(0).getName());
        assertEquals(DetectionMode.GPS, onServer.get(0).getDetectionMode());
    }

    @Test
    public void beaconsAreAddedChangedAndRemoved() {
        Vehicle first = createCar("First", DetectionMode.BEACON);
        Vehicle second = createCar("Second", DetectionMode.BEACON);
        Object[] found = answer(a -> VEHICLES.getBeaconByUniqueId("BCN-0003", (s, b) -> { a[0] = s; a[1] = b; }));
        assertEquals(VehicleBeaconInfoStatus.SUCCESS, found[0]);
        Beacon beacon = (Beacon) found[1];
        // The beacon is found by its unique id, and its major value comes from the server's
        // record.
        assertEquals(2, beacon.getMajor());
        assertEquals(VehicleBeaconInfoStatus.UNKNOWN_BEACON,
                answer(a -> VEHICLES.getBeaconByUniqueId("BCN-none", (s, b) -> a[0] = s))[0]);

        assertEquals(VehicleBeaconStatus.SUCCESS, answer(a -> VEHICLES.addBeaconToVehicle(beacon, first, s -> a[0] = s))[0]);
        // A beacon already paired with one vehicle is UNAVAILABLE to a second add;
        // changeBeaconToVehicle moves it instead, clearing it from the first car.
        assertEquals(VehicleBeaconStatus.UNAVAILABLE_BEACON,
                answer(a -> VEHICLES.addBeaconToVehicle(beacon, second, s -> a[0] = s))[0]);
        assertEquals(VehicleBeaconStatus.SUCCESS, answer(a -> VEHICLES.changeBeaconToVehicle(beacon, second, s -> a[0] = s))[0]);
        assertNull(local(first).getBeacon());
        assertEquals("BCN-0003", local(second).getBeacon().getCode());

        assertEquals(VehicleBeaconBatteryStatus.SUCCESS,
                answer(a -> VEHICLES.updateBeaconBatteryLevel(beacon, 80, s -> a[0] = s))[0]);
        // local(second) is passed so that the vehicle given carries the beacon the change
        // attached.
        assertEquals(VehicleBeaconRemoveStatus.SUCCESS,
                answer(a -> VEHICLES.removeBeaconToVehicle(local(second), s -> a[0] = s))[0]);
        assertNull(local(second).getBeacon());
        // Once unpaired, the same beacon is INVALID for battery updates.
        assertEquals(VehicleBeaconBatteryStatus.INVALID_BEACON,
                answer(a -> VEHICLES.updateBeaconBatteryLevel(beacon, 70, s -> a[0] = s))[0]);
    }

    @Test
    public void bluetoothDevicesAreAddedAndRemoved() {
        Vehicle car = createCar("Car", DetectionMode.BLUETOOTH);
        // The first constructor argument is a random UUID string and the second the name read back
        // below.
        Bluetooth device = new Bluetooth(UUID.randomUUID().toString(), "Car audio");
        assertEquals(VehicleBluetoothStatus.SUCCESS,
                answer(a -> VEHICLES.addBluetoothToVehicle(device, car, s -> a[0] = s))[0]);
        assertEquals("Car audio", local(car).getBluetooth().getName());
        assertEquals(VehicleRemoveBluetoothStatus.SUCCESS,
                answer(a -> VEHICLES.removeBluetoothToVehicle(local(car), s -> a[0] = s))[0]);
        assertNull(local(car).getBluetooth());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void odometerHistoriesAreAddedUpdatedAndDeleted() {
        String id = createCar("Car", DetectionMode.GPS).getVehicleId();
        assertEquals(OdometerAddHistoryStatus.SUCCESS, answer(a -> VEHICLES.addOdometerHistory(id, 1000, (s, o, h) -> a[0] = s))[0]);
        // 900 is below the 1000 already recorded, so it is refused as BAD_DISTANCE, while 1500 is
        // accepted.
        assertEquals(OdometerAddHistoryStatus.BAD_DISTANCE, answer(a -> VEHICLES.addOdometerHistory(id, 900, (s, o, h) -> a[0] = s))[0]);
        // The callback gives the status, the odometer and the histories; the odometer shows the
        // latest distance, and the histories hold only the two accepted readings, 1000 and 1500,
        // since the refused one added none.
        Object[] added = answer(a -> VEHICLES.addOdometerHistory(id, 1500, (s, o, h) -> { a[0] = s; a[1] = o; a[2] = h; }));
        assertEquals(1500.0, ((VehicleOdometer) added[1]).getDistance(), 0);
        List<VehicleOdometerHistory> histories = (List<VehicleOdometerHistory>) added[2];
        assertEquals(2, histories.size());
        int firstId = histories.get(0).getHistoryId();
        int lastId = histories.get(1).getHistoryId();

        assertEquals(OdometerUpdateHistoryStatus.SUCCESS,
                answer(a -> VEHICLES.updateOdometerHistory(id, firstId, 1200, (s, o, h) -> a[0] = s))[0]);
        // lastId + 1 is used as an id that this vehicle has no history for.
        assertEquals(OdometerUpdateHistoryStatus.HISTORY_NOT_FOUND,
                answer(a -> VEHICLES.updateOdometerHistory(id, lastId + 1, 1600, (s, o, h) -> a[0] = s))[0]);
        assertEquals(OdometerDeleteHistoryStatus.SUCCESS,
                answer(a -> VEHICLES.deleteOdometerHistory(id, lastId, (s, o, h) -> a[0] = s))[0]);
        // With one history left, deleting it is refused, so a vehicle keeps at least one reading.
        assertEquals(OdometerDeleteHistoryStatus.LAST_ODOMETER_ERROR,
                answer(a -> VEHICLES.deleteOdometerHistory(id, firstId, (s, o, h) -> a[0] = s))[0]);

        // After the reset, getOdometer with no type syncs from the server: a distance of 1200 and
        // one history show that the update and the delete were saved there.
        VEHICLES.reset();
        Object[] synced = answer(a -> VEHICLES.getOdometer(id, (s, o, h) -> { a[0] = s; a[1] = o; a[2] = h; }));
        assertEquals(OdometerSyncStatus.SUCCESS, synced[0]);
        assertEquals(1200.0, ((VehicleOdometer) synced[1]).getDistance(), 0);
        assertEquals(1, ((List<VehicleOdometerHistory>) synced[2]).size());
        // A CACHE call then answers CACHE_DATA_ONLY, and the histories are found in the local
        // database.
        assertEquals(OdometerSyncStatus.CACHE_DATA_ONLY,
                answer(a -> VEHICLES.getOdometer(id, (s, o, h) -> a[0] = s, SynchronizationType.CACHE))[0]);
        assertFalse(VEHICLES.odometerHistoriesQuery().whereEqualTo("vehicleId", id).query().execute().isEmpty());
    }
}
