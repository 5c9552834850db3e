/*
 * Lazily created singleton that wires the DriveKit SDK into the app. configureTripAnalysis
 * initializes the core SDK with a listener, turns sandbox mode off, starts trip analysis with a
 * foreground notification built here, enables vehicle-config takeover and then initializes the
 * trip analysis UI and crash feedback. configureUI installs the colour and font configs and, where
 * possible, forwards analytics to the application. resetSDK resets the core and each feature
 * module. The core initialize call comes first in configureTripAnalysis, ahead of the module
 * setup.
 */
package com.melnebex.config;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.DriveKitChallenge;
import com.melnebex.drivekit.coaching.DriveKitCoaching;
import com.melnebex.drivekit.common.ui.DriveKitUI;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEvent;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEventKey;
import com.melnebex.drivekit.common.ui.analytics.DriveKitAnalyticsListener;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.DriveKitLog;
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus;
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus;
import com.melnebex.drivekit.core.networking.DriveKitListener;
import com.melnebex.drivekit.core.networking.RequestError;
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.drivekit.tripanalysis.TripListener;
import com.melnebex.drivekit.tripanalysis.entity.TripNotification;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.utils.PendingIntentUtils;

import java.util.Map;

public class DriveKitConfig {

    private static DriveKitConfig driveKitConfig;

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static DriveKitConfig getInstance() {
        if (driveKitConfig == null) {
            driveKitConfig = new DriveKitConfig();
        }
        return driveKitConfig;
    }

    /**
     * Builds the notification shown while a trip runs: a start title, a running text and the app
     * icon, plus a no-GPS icon and GPS accuracy texts with a settings button.
     */
    private TripNotification createForegroundTripNotification(Application application) {
        TripNotification notification = new TripNotification(
                application.getString(R.string.start_trip),
                application.getString(R.string.trip_running),
                R.drawable.dk_notification
        );
        notification.setNoGpsIconId(R.drawable.ic_no_gps_warnning);
        notification.setGpsAccuracyContent(application.getString(R.string.gps_accuracy_content));
        notification.setGpsAccuracyButtonContent(application.getString(R.string.settings));
        //TRIP STARTED channel
        notification.setChannelName(application.getString((NotificationChannelType.TRIP_STARTED.channelName)));
        // The channel name and id both come from TRIP_STARTED, so the notification is posted on
        // that channel.
        notification.setChannelId(NotificationChannelType.TRIP_STARTED.channelId);

        //set pending intent
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Without a launch intent for the package, the notification has no content intent and
        // tapping it opens nothing.
        if (intent != null) {
            // Request code 0 is used, with the immutability flag supplied by PendingIntentUtils.
            PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntentUtils.getImmutableFlag());
            notification.setContentIntent(pendingIntent);
        }

        return notification;
    }

    public void configureTripAnalysis(Application application, TripListener tripListener) {
        // Connection and authentication errors are only logged, and account deletion and user id
        // updates are ignored; only onDisconnected acts.
        DriveKit.INSTANCE.initialize(application, new DriveKitListener() {
            @Override
            public void onConnected() {
                DriveKitLog.INSTANCE.i("Application", "DriveKit authentication success");
            }

            @Override
            public void onAccountDeleted(DeleteAccountStatus status) {
                //do nothing
            }

            @Override
            public void userIdUpdateStatus(UpdateUserIdStatus status, String userId) {
                //do nothing
            }

            @Override
            public void onAuthenticationError(RequestError error) {
                DriveKitLog.INSTANCE.i("Application", "DriveKit authentication error : " + error.name());
            }

            // Assumes the application is a MelneBexApplication; any other class throws
            // ClassCastException here, unlike configureUI, which checks first.
            @Override
            public void onDisconnected() {
                ((MelneBexApplication) application).logout(false);
            }
        });
        // Sandbox mode is switched off right after the core initialize call.
        DriveKit.INSTANCE.enableSandboxMode(false);
        // Trip analysis is initialized after the core SDK, using the foreground notification built
        // above and the caller's trip listener.
        DriveKitTripAnalysis.INSTANCE.initialize(createForegroundTripNotification(application), tripListener);
        // Vehicle-config takeover is switched on once trip analysis is initialized.
        DriveKitTripAnalysis.INSTANCE.setVehiclesConfigTakeover(true);

        DriveKitTripAnalysisUI.INSTANCE.initialize();

        // Crash feedback is configured last, after both trip analysis and its UI are set up.
        CrashFeedbackConfig.INSTANCE.configure(application);
    }

    public void configureUI(Application application) {
        // Colours are built from the application, while fonts need no context.
        DriveKitUI.INSTANCE.initialize(
                new ColorConfig(application),
                new FontConfig()
        );

        // Analytics are forwarded only for a MelneBexApplication; otherwise no screens or events
        // are tracked.
        if (application instanceof MelneBexApplication) {
            DriveKitUI.INSTANCE.configureAnalytics(new DriveKitAnalyticsListener() {
                @Override
                public void trackScreen(String screen, String currentScreenClass) {
                    ((MelneBexApplication) application).trackScreen(screen, currentScreenClass);
                }

                @Override
                public void trackEvent(DKAnalyticsEvent event, Map<DKAnalyticsEventKey, ?> map) {
                    ((MelneBexApplication) application).trackEvent(event, map);
                }
            });
        }
    }

    /**
     * The core SDK is reset first, then each feature module one after another.
     */
    public void resetSDK() {
        DriveKit.INSTANCE.reset();
        DriveKitDriverAchievement.INSTANCE.reset();
        DriveKitTripAnalysis.INSTANCE.reset();
        DriveKitVehicle.INSTANCE.reset();
        DriveKitDriverData.INSTANCE.reset();
        DriveKitChallenge.INSTANCE.reset();
        DriveKitCoaching.INSTANCE.reset();
    }

}
