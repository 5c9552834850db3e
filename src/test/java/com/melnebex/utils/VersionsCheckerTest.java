package com.melnebex.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.utils.SynchronousExecutor;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.stubs.AppRoutes;
import com.melnebex.stubs.StandInServer;
import com.melnebex.testutil.StandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The versions checker that the login starts asks for an update when the server's versions say so. */
@RunWith(RobolectricTestRunner.class)
public class VersionsCheckerTest {

    @Test
    public void aNewerStoreVersionAndThenAnUnsupportedOneAreNotified() {
        StandInServer server = StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // WorkManager stays initialized across tests in the same class loader, so a second
            // initialize() throws IllegalStateException, which is ignored here.
            WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).setExecutor(new SynchronousExecutor()).build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppRoutes.setVersions(server, 500, 560);
        WorkerUtils.createVersionsCheckerWorker(app);
        // The worker's network answer arrives asynchronously, so the notification is polled by its
        // id.
        StandIn.await(() -> shadowOf(manager).getNotification(NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_NEW_VERSION.notificationId) != null);
        assertTrue(AppPreferencesUtils.getInstance(app).getDisplayUpdateVersionPref());
        // The first pair of versions must not post the critical notification as well.
        assertNull(shadowOf(manager).getNotification(NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL.notificationId));

        AppRoutes.setVersions(server, 555, 560);
        // The earlier checker is cancelled by its tag before a new one is created, so the check
        // runs again against the changed versions.
        WorkerUtils.cancelWorkersByTag(app, WorkerUtils.WorkerTags.VERSIONS_CHECKER);
        WorkerUtils.createVersionsCheckerWorker(app);
        StandIn.await(() -> shadowOf(manager).getNotification(NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL.notificationId) != null);
    }
}
