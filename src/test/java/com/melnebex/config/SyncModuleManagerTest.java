/*
 * Checks which DriveKit modules SyncModuleManager syncs for the current flavor, after connecting a
 * fresh random user with StandIn.API_KEY.
 */
package com.melnebex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.testutil.StandIn;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Module sync as HomeActivity runs it, for this build's flavor (sampleappProd: badges, challenges, coaching). */
@RunWith(RobolectricTestRunner.class)
public class SyncModuleManagerTest {

    /**
     * Wraps the callback-based syncModule into a blocking call that returns the first status it
     * reports.
     */
    SyncStatus sync(DKModule module) {
        AtomicReference<SyncStatus> status = new AtomicReference<>();
        SyncModuleManager.INSTANCE.syncModule(module, status::set);
        StandIn.await(() -> status.get() != null);
        return status.get();
    }

    @Test
    public void theFlavorsModulesSyncAndTheOthersAreSkipped() {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        DriveKit.INSTANCE.initialize(app, null);
        DriveKit.INSTANCE.reset();
        DriveKit.INSTANCE.setApiKey(StandIn.API_KEY);
        DriveKit.INSTANCE.setUserId("user-" + UUID.randomUUID());
        // Waits for the SDK to report the user as connected before any module sync.
        StandIn.await(DriveKit.INSTANCE::isUserConnected);

        // MELNEBEX is the flavor whose module list includes coaching but not working hours.
        assertEquals(TechnicalName.MELNEBEX, TechnicalName.getCurrent());
        assertTrue(SyncModuleManager.INSTANCE.hasModule(DKModule.COACHING));
        assertFalse(SyncModuleManager.INSTANCE.hasModule(DKModule.WORKING_HOURS));
        assertEquals(SyncStatus.SUCCESS, sync(DKModule.BADGE));
        assertEquals(SyncStatus.SUCCESS, sync(DKModule.CHALLENGE));
        assertEquals(SyncStatus.SUCCESS, sync(DKModule.COACHING));
        // Working hours is outside this flavor, so its sync is skipped instead of run.
        assertEquals(SyncStatus.SKIPPED, sync(DKModule.WORKING_HOURS));
    }
}
