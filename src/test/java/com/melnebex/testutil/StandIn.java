package com.melnebex.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.melnebex.stubs.StandInServer;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The stand-in server for tests: one per class loader, on a free port, named by the setting "melnebex.server". */
public final class StandIn {
    /** The key that the manifest gives the app (meta-data com.melnebex.sdk.API_KEY). */
    public static final String API_KEY = "local-api-key";
    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the server once, before anything reads the setting, and returns it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0, API_KEY);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("melnebex.server", server.url());
        }
        return server;
    }

    /** Runs the main looper (where Volley delivers its answers) until the condition holds, for 10 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Binds WorkManager to this test's application, as the app's start does on a device. WorkManager is a
     * static singleton that would otherwise keep the first test's application and its ConnectivityManager.
     */
    public static void workManager(Application app) {
        Configuration configuration = new Configuration.Builder().setDefaultProcessName(app.getPackageName())
                .setExecutor(new SynchronousExecutor()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }
}
