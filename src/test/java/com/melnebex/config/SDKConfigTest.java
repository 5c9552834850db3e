/*
 * Checks how SDKConfig moves stored preferences into the SDK, and that syncs lost to a logout
 * leave the next driver's syncs working. The first test runs initialize with and without a stored
 * user id, then flips the auto-mode preference and runs configure. The second issues eleven sync
 * calls right after a reset, clears the app data, logs in again, and hands the same calls to
 * Drivers.answer.
 */
package com.melnebex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.DriveKitChallenge;
import com.melnebex.drivekit.coaching.DriveKitCoaching;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.TransportationMode;
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.timeline.DKTimelinePeriod;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.testutil.Drivers;
import com.melnebex.testutil.StandIn;
import com.melnebex.utils.AppPreferencesUtils;
import java.util.List;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK set up as the application does at its start, then as the login and the auto-mode setting do. */
@RunWith(RobolectricTestRunner.class)
public class SDKConfigTest {

    @Test
    public void initializeSetsTheUserAndTimeoutAndAutoModeDrivesAutostart() {
        // Called for its set-up; the returned server is not needed here.
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        DriveKitConfig.getInstance().configureTripAnalysis(app, null);
        DriveKitConfig.getInstance().resetSDK();
        // An empty stored user id leaves the SDK with no user id at all.
        AppPreferencesUtils.getInstance(app).setUserIdPref("");
        SDKConfig.getInstance().initialize(app);
        assertEquals(null, DriveKit.INSTANCE.getConfig().getUserId());

        AppPreferencesUtils.getInstance(app).setUserIdPref("driver@mail.example");
        // Stored under the maxStopTimeoutPref key; initialize passes it on as the trip-analysis
        // stop timeout.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("maxStopTimeoutPref", 300).commit();
        SDKConfig.getInstance().initialize(app);
        assertEquals("driver@mail.example", DriveKit.INSTANCE.getConfig().getUserId());
        assertEquals(300, TripAnalysisConfig.INSTANCE.getStopTimeOut());
        // Read with default false, so true means initialize stored auto mode as on; auto start
        // follows it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_mode_auto), false));
        assertTrue(TripAnalysisConfig.INSTANCE.getAutoStartActivate());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_mode_auto), false).commit();
        // configure re-reads the auto-mode preference, so setting it to false turns auto start
        // off.
        SDKConfig.getInstance().configure(app);
        assertFalse(TripAnalysisConfig.INSTANCE.getAutoStartActivate());
    }

    /** Syncs still queued at a logout never answer (DriveKit's reset drops them); the next driver's are sent all the same. */
    @Test
    public void syncsDroppedByALogoutDoNotBlockTheNextDriver() {
        // Each entry makes one SDK sync call whose callback writes its status into slot 0 of the
        // array it is given.
        List<Consumer<Object[]>> syncs = List.of(
                a -> DriveKit.INSTANCE.getUserInfo((s, u) -> a[0] = s, SynchronizationType.DEFAULT),
                a -> DriveKit.INSTANCE.updateUserInfo("Ann", null, null, ok -> a[0] = ok),
                a -> DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((s, l) -> a[0] = s, SynchronizationType.DEFAULT),
                a -> DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((s, t) -> a[0] = s, SynchronizationType.DEFAULT, List.of(TransportationMode.CAR)),
                a -> DriveKitDriverData.INSTANCE.getManualTrips((s, t) -> a[0] = s, false, SynchronizationType.DEFAULT),
                a -> DriveKitDriverData.INSTANCE.getTimelines(List.of(DKTimelinePeriod.WEEK), (s, t) -> a[0] = s, SynchronizationType.DEFAULT),
                a -> DriveKitDriverData.INSTANCE.getSynthesis((s, t) -> a[0] = s, SynchronizationType.DEFAULT),
                a -> DriveKitTripAnalysis.INSTANCE.getWorkingHours((s, w) -> a[0] = s, SynchronizationType.DEFAULT),
                a -> DriveKitDriverAchievement.INSTANCE.getBadges((s, b, code) -> a[0] = s, SynchronizationType.DEFAULT),
                a -> DriveKitChallenge.INSTANCE.getChallenges((s, c) -> a[0] = s, SynchronizationType.DEFAULT),
                a -> DriveKitCoaching.INSTANCE.getMessages(null, false, SynchronizationType.DEFAULT, (s, m) -> a[0] = s));
        Drivers.login();
        DriveKit.INSTANCE.reset();
        // These calls come after the reset, and their fresh arrays are thrown away, since their
        // callbacks never fire.
        syncs.forEach(sync -> sync.accept(new Object[1]));
        ((MelneBexApplication) RuntimeEnvironment.getApplication()).cleanAppData();
        // A second login after cleanAppData, as for the next driver.
        Drivers.login();
        // Drivers.answer gets each of the eleven calls again for the new driver; the test holds
        // that none is blocked by the dropped ones.
        syncs.forEach(Drivers::answer);
    }
}
