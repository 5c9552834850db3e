/*
 * Bootstraps the app process and then serves as its shared hub for trip events, notifications and
 * logout. On creation it starts Firebase, creates notification channels, migrates stored
 * preferences according to the build number saved at the last launch, exchanges a legacy stored
 * password for tokens, configures the DriveKit modules and registers trip and GPS receivers. It is
 * also the trip-analysis listener: it keeps the latest SDK state and forwards trip points and
 * state changes to listener fields that other code may set. Two Handlers let other code request
 * push notifications and toasts through Message bundles, and logout wipes local data before
 * restarting at the splash screen in a fresh task.
 */
package com.melnebex;

import android.app.Application;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebStorage;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;

import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.config.DriveKitConfig;
import com.melnebex.config.DriveKitDriverAchievementConfig;
import com.melnebex.config.DriveKitDriverDataConfig;
import com.melnebex.config.DriveKitPermissionsUtilsConfig;
import com.melnebex.config.DriveKitVehicleConfig;
import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.SdkStateListener;
import com.melnebex.drivekit.challenge.ui.ChallengeUI;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEvent;
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEventKey;
import com.melnebex.drivekit.core.DriveKitLog;
import com.melnebex.drivekit.tripanalysis.DeviceConfigEvent;
import com.melnebex.drivekit.tripanalysis.TripListener;
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric;
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo;
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity;
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType;
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.receiver.GpsActivatedReceiver;
import com.melnebex.receiver.TripReceiver;
import com.melnebex.service.messaging.MessagingUtils;
import com.melnebex.tripmanager.utils.FileUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.BluetoothSensorManager;
import com.melnebex.utils.NotificationHelperKt;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.live.activity.TripPointListener;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MelneBexApplication extends Application implements TripListener, Configuration.Provider {

    /**
     * Set from outside this class; when it is null, tripPoint() drops incoming points.
     */
    public TripPointListener tripPointListener;

    /**
     * Called on every sdkStateChanged callback, after sdkState has been updated.
     */
    public SdkStateListener sdkStateListener;

    /**
     * Left empty, so finished trips, beacons, crashes and crash feedback from the listener have no
     * effect in this class.
     */
    @Override
    public void tripFinished(PostGeneric postGeneric, PostGenericResponse postGenericResponse) {

    }

    @Override
    public void beaconDetected() {

    }

    @Override
    public void crashDetected(DKCrashInfo dkCrashInfo) {

    }

    @Override
    public void crashFeedbackSent(DKCrashInfo crashInfo, CrashFeedbackType crashFeedbackType, CrashFeedbackSeverity crashFeedbackSeverity) {

    }

    /**
     * Stays INACTIVE until the first sdkStateChanged callback, then holds the latest state for
     * getSdkState().
     */
    private State sdkState = State.INACTIVE;

    @Override
    public void onCreate() {
        super.onCreate();
        // Migration runs before checkRefreshToken because the pre-414 step copies the email into
        // the user id that tryLogin later reads.
        manageFirebase();
        configureFirebaseAnalytics();
        NotificationUtils.createChannels(this);

        // SharedPreferences migration if necessary
        migrateSharedPreferences();

        // Check if refresh token exists
        checkRefreshToken();
        configureDriveKit();
        registerReceiver();
    }

    private void manageFirebase() {
        FirebaseApp.initializeApp(this);
        // The token arrives asynchronously; a failed task, or a null or empty token, skips server
        // registration for this launch.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if(!task.isSuccessful()){
                return;
            }

            // Get new FCM registration token
            String token = task.getResult();
            if (token != null && !token.isEmpty()) {
                MessagingUtils.sendRegistrationToServer(token, getApplicationContext());
            }
        });
    }
    private void migrateSharedPreferences() {
        AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(this);
        // Each threshold below is tested on its own, so steps run cumulatively: a stored build of
        // 450 skips the 414 step but runs the 479 and 511 steps, while 500 runs only the 511 step.
        int oldBuildNumber = appPreferencesUtils.getBuildNumberPref();

        if (oldBuildNumber < 414) {
            String email = appPreferencesUtils.getEmailPref();
            if (!TextUtils.isEmpty(email)) {
                appPreferencesUtils.setUserIdPref(email);
            }
        }

        if (oldBuildNumber < 479) {
            removeLegacyWorkingHours();
        }

        if (oldBuildNumber < 511) {
            // A date of 0 counts as unset; an existing first-connection date is kept.
            if (appPreferencesUtils.getFirstConnectionDate() == 0) {
                appPreferencesUtils.setFirstConnectionDate();
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPreferences.edit().remove("hasClickedRateAppPref").apply();
        }

        try {
            // Saving the current versionCode makes the next launch skip steps already applied; if
            // the lookup fails, the old number stays and the steps run again next time.
            appPreferencesUtils.setBuildNumberPref(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void checkRefreshToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String password = sharedPreferences.getString("password", "");
        String refreshToken = AppPreferencesUtils.getInstance(this).getRefreshTokenPref();

        // Logs in only when a password is still stored but no refresh token exists. On success the
        // tokens are saved and the password is deleted, so this branch does not run again; on
        // error or failure the password stays and the attempt repeats next launch.
        if (!TextUtils.isEmpty(password) && TextUtils.isEmpty(refreshToken)) {
            tryLogin(new Login.LoginListener() {
                @Override
                public void loginSuccess(final String token, String refreshToken, String type, String firstName, String lastName, String id, boolean projectType, HashMap<String, String> projectMap) {
                    DriveKitLog.INSTANCE.i("Application", "RefreshToken retrieved on upgrade");
                    AppPreferencesUtils.getInstance(getApplicationContext()).setTokenPref(token);
                    AppPreferencesUtils.getInstance(getApplicationContext()).setRefreshTokenPref(refreshToken);

                    removeLegacyPassword();
                }

                @Override
                public void loginError(int error, ErrorResponse errorResponse) {
                }

                @Override
                public void loginFailed() {
                }
            });
        }
    }

    private void tryLogin(Login.LoginListener loginListener) {
        String userId = AppPreferencesUtils.getInstance(this).getUserIdPref();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String password = sharedPreferences.getString("password", "");

        // Uses the stored user id, which the pre-414 migration may have filled from the email,
        // with the legacy password.
        Driver userAccount = new Driver(userId, password);
        Login loginApi = new Login();
        loginApi.melnebexLogin(userAccount, loginListener, this);
    }


    private void removeLegacyPassword() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String password = sharedPreferences.getString("password", "");
        // Only removes and logs when a password is present, so repeated calls are harmless.
        if (!TextUtils.isEmpty(password)) {
            sharedPreferences.edit().remove("password").apply();
            DriveKitLog.INSTANCE.i("Application", "Password removed");
        }
    }

    private void configureDriveKit() {
        // Passes this object as both context and listener, which is how the TripListener callbacks
        // below reach this class.
        DriveKitConfig.getInstance().configureTripAnalysis(this, this);
        // SDKConfig.initialize runs once per install; the flag is cleared right after, so later
        // launches skip it.
        if (AppPreferencesUtils.getInstance(MelneBexApplication.this).getFirstDriveKitVersion()) {
            SDKConfig.getInstance().initialize(this);
            AppPreferencesUtils.getInstance(MelneBexApplication.this).setFirstDriveKitVersion(false);
        }
        DriveKitConfig.getInstance().configureUI(this);
        DriveKitDriverAchievementConfig.getInstance().configure();
        DriveKitVehicleConfig.getInstance().configure(this);
        DriveKitPermissionsUtilsConfig.getInstance().configure(this);
        DriveKitDriverDataConfig.getInstance().configure(this);
        ChallengeUI.INSTANCE.initialize();
    }

    private void registerReceiver() {
        TripReceiver tripReceiver = new TripReceiver();
        IntentFilter tripIntentFilter = new IntentFilter ("com.melnebex.sdk.TRIP_ANALYSED");
        // Registered with LocalBroadcastManager, so it receives only TRIP_ANALYSED broadcasts sent
        // inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(tripReceiver, tripIntentFilter);

        // From Android 8.0, implicit broadcasts such as provider changes are not delivered to
        // manifest-declared receivers, so this receiver is registered at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(new GpsActivatedReceiver(), new IntentFilter("android.location.PROVIDERS_CHANGED"));
        }
    }

    public void cleanAppData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit() writes synchronously, so the preferences are empty before the SDK reset and the
        // rest of the cleanup run.
        preferences.edit().clear().commit();
        FileUtils.cleanRouteFiles(getApplicationContext());
        DriveKitConfig.getInstance().resetSDK();
        WebStorage.getInstance().deleteAllData();
        cancelWorkers();
    }

    public void logout(boolean lostTokenWarning) {

        // Data is cleared before the splash screen is started, so the new task starts against
        // emptied preferences and a reset SDK.
        cleanAppData();
        NotificationUtils.deleteChannels(this);
        // Restart from the splash screen in a cleared task
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        // When lostTokenWarning is true, the logout notification and the login reminder worker are
        // both skipped.
        if (!lostTokenWarning) {
            NotificationHelperKt.notifyUserLogout(this);
            WorkerUtils.createLoginReminderWorker(this);
        }
    }

    private void cancelWorkers() {
        // Only these three tags are cancelled; work under any other tag keeps running.
        WorkerUtils.cancelWorkersByTag(this, WorkerUtils.WorkerTags.ODOMETER_HISTORY_TAG);
        WorkerUtils.cancelWorkersByTag(this, WorkerUtils.WorkerTags.REPLACED_PACKAGE_TAG);
        WorkerUtils.cancelWorkersByTag(this, WorkerUtils.WorkerTags.VERSIONS_CHECKER);
    }

    private void removeLegacyWorkingHours() {

    }

    /**
     * Reads title, message and url from the message's data bundle and posts a notification whose
     * tap opens the url, or HomeActivity when the url is empty.
     */
    private final Handler handlerPushNotification = new Handler() {
        public void handleMessage(Message msg) {

            String title, message, url;
            title = msg.getData().getString("title");
            message = msg.getData().getString("message");
            url = msg.getData().getString("url");

            Intent notificationIntent = buildPushNotificationIntent(url);

            // addNextIntentWithParentStack builds a back stack from the parent activities declared
            // for the target, so Back leads into the app rather than out of it.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext())
                    .addNextIntentWithParentStack(notificationIntent);
            // A random request code makes it unlikely that two notifications share, and overwrite,
            // the same PendingIntent.
            int intIdRandom = new Random().nextInt(Integer.MAX_VALUE);
            PendingIntent notificationPendingIntent =
                    stackBuilder.getPendingIntent(intIdRandom, PendingIntentUtils.getImmutableFlag());

            NotificationUtils.sendNotification(MelneBexApplication.this, NotificationType.NOTIFICATION_OTHER, notificationPendingIntent, null, title, message);
        }
    };

    private Intent buildPushNotificationIntent(String url) {
        Intent intent;
        // A non-empty url becomes an ACTION_VIEW intent, which the system resolves to whatever app
        // handles that URI.
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        return intent;
    }

    /**
     * Other code obtains this Handler to post push-notification messages carrying the title,
     * message and url keys.
     */
    public Handler getHandlerPushNotification() {
        return handlerPushNotification;
    }

    private void configureFirebaseAnalytics() {
        // Collection is switched on unconditionally at every startup.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
    }

    /**
     * Logs a standard SCREEN_VIEW event with the given name and class.
     */
    public void trackScreen(String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public void trackEvent(DKAnalyticsEvent event, Map<DKAnalyticsEventKey, ?> dataMap) {
        // Only TRIP_OPEN events with a non-null map are handled; every other event is ignored.
        if(event == DKAnalyticsEvent.TRIP_OPEN && dataMap != null){
            Object itinId = dataMap.get(DKAnalyticsEventKey.ITIN_ID);
            // The itinerary id is stored as a Crashlytics custom key only when it is a String, so
            // later crash reports carry the last opened trip.
            if(itinId instanceof String) FirebaseCrashlytics.getInstance().setCustomKey("last_itinId", itinId.toString());
        }
    }

    private final Handler handlerMessage = new Handler() {
        public void handleMessage(Message msg) {
            // Only messages with arg1 equal to 1 and a non-empty "message" string produce a long
            // toast; all others are ignored.
            if (msg.arg1 == 1) {
                String message = msg.getData().getString("message");
                if (!TextUtils.isEmpty(message)) {
                    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    };

    public Handler getHandlerMessage() {
        return handlerMessage;
    }

    @Override
    public void tripPoint(TripPoint tripPoint) {
        // Points are forwarded only while a listener is set.
        if (this.tripPointListener != null) tripPointListener.getPoint(tripPoint);
    }

    @Override
    public void tripSavedForRepost() {
        // Passes only the notification type, with title, message and both intents left null.
        NotificationUtils.sendNotification(this, NotificationType.NOTIFICATION_TRIP_RE_POST, null, null, null, null);
    }

    @Override
    public void tripStarted(StartMode startMode) {
    }

    @Override
    public void sdkStateChanged(State state) {
        // The state is stored before the listener is notified, so a listener that calls
        // getSdkState() sees the new value.
        sdkState = state;
        if (this.sdkStateListener != null) sdkStateListener.onSdkStateChanged(state);
    }

    @Override
    public void potentialTripStart(StartMode startMode) {
    }

    public State getSdkState() {
        return sdkState;
    }

    /** WorkManager starts on its first use with this configuration (the manifest drops its initializer). */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void onDeviceConfigEvent(DeviceConfigEvent event) {
        // A new BluetoothSensorManager is created for each event, so no state is kept here between
        // events.
        new BluetoothSensorManager().onDeviceConfigChanged(event);
    }
}
