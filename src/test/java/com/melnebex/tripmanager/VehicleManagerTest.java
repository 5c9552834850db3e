/*
 * Logs in an app user, opens a DriveKit session under the same mail and creates a car from the
 * vehicle picker's characteristics. It then sends a license plate through VehicleManager, checks
 * the success message and waits until the SDK's local vehicle record carries the plate. A single
 * AtomicReference carries each asynchronous answer and is emptied with getAndSet(null) before the
 * next call.
 */
package com.melnebex.tripmanager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.melnebex.R;
import com.melnebex.authentication.AuthenticationTest;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.DriveKitVehiclePicker;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics;
import com.melnebex.testutil.StandIn;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A vehicle's extra data sent to the app's server, then read back by the SDK's vehicle sync. */
@RunWith(RobolectricTestRunner.class)
public class VehicleManagerTest {

    @Test
    public void extraDataIsUpdatedThenSynced() {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        String mail = AuthenticationTest.loggedIn(app);
        // initialize() followed by reset() clears any user left by earlier tests, since the
        // DriveKit singletons live on across tests in the same class loader.
        DriveKit.INSTANCE.initialize(app, null);
        DriveKit.INSTANCE.reset();
        // The vehicle module's stored vehicles are reset as well, so the query below only sees
        // this test's car.
        DriveKitVehicle.INSTANCE.reset();
        DriveKit.INSTANCE.setApiKey(StandIn.API_KEY);
        // The DriveKit user id is the app account's mail, which ties the SDK's vehicles to the
        // account VehicleManager updates.
        DriveKit.INSTANCE.setUserId(mail);
        StandIn.await(DriveKit.INSTANCE::isUserConnected);
        AtomicReference<Object> answer = new AtomicReference<>();
        // The picker answers through a callback whose second argument is the characteristics; only
        // that argument is kept.
        DriveKitVehiclePicker.INSTANCE.getCarCharacteristics(new VehicleVersion("1.0 70hp", "C101"), (s, c) -> answer.set(c));
        StandIn.await(() -> answer.get() != null);
        CarCharacteristics characteristics = (CarCharacteristics) answer.getAndSet(null);
        // The car is created from those characteristics with GPS detection; the callback's second
        // argument is the new Vehicle.
        DriveKitVehicle.INSTANCE.createCarVehicle(characteristics, "Car", DetectionMode.GPS, (s, v) -> answer.set(v), false);
        StandIn.await(() -> answer.get() != null);
        String vehicleId = ((Vehicle) answer.getAndSet(null)).getVehicleId();

        new VehicleManager(app, (success, message) -> answer.set(success + " " + message))
                .addExtraDataToUpdate(app, vehicleId, VehicleManager.LICENSE_PLATE_FIELD_KEY, "AB-123-CD");
        StandIn.await(() -> answer.get() != null);
        // The listener's flag and message are joined with a space, so both must match: true, and
        // the app's generic success string.
        assertEquals("true " + app.getString(R.string.generic_changes_success), answer.get());
        // The sync that brings the server's extra data back into the local table is asynchronous,
        // so the local value is polled.
        StandIn.await(() -> "AB-123-CD".equals(extraData(vehicleId)));
    }

    /**
     * Reads the vehicle from the SDK's local database by id and returns its license plate entry,
     * or null while the vehicle has no extra data yet.
     */
    static String extraData(String vehicleId) {
        Vehicle vehicle = DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo("vehicleId", vehicleId).queryOne().executeOne();
        return vehicle.getExtraData() == null ? null : vehicle.getExtraData().get(VehicleManager.LICENSE_PLATE_FIELD_KEY);
    }
}
