/*
 * Starts the app the way Android does: the manifest's application class, then the activity its
 * launcher intent names. The first test checks what the start sets up, then where the splash
 * screen sends a driver without and with a saved token. The second test checks that a legacy saved
 * password is traded for tokens. The third checks that logout clears the session and returns to
 * the launcher.
 */
package com.melnebex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;
import com.melnebex.MelneBexApplication;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.testutil.StandIn;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.login.SigninTest;
import com.melnebex.view.login.activity.SigninActivity;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start as Android runs it: the manifest's application, then its launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    MelneBexApplication app;

    @Before
    public void setUp() {
        // Each test starts from the application that SigninTest.started() returns, cast to the
        // app's own class.
        app = (MelneBexApplication) SigninTest.started();
    }

    String launch() {
        // The launcher intent is read from the package manager, as a home screen would, so the
        // check covers the manifest's launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        // setup() runs the splash screen's lifecycle. The activity it starts next is read from the
        // application's shadow and returned by class name.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theApplicationStartsAndItsLauncherSendsANewDriverToTheConnectionAndAKnownOneHome() {
        // By now the start has set up Firebase, the channel for other notifications and
        // WorkManager.
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(NotificationChannelType.OTHER.channelId));
        assertNotNull(WorkManager.getInstance(app));
        assertEquals(SigninActivity.class.getName(), launch());

        // With a saved token the same launcher goes home instead of to sign-in.
        AppPreferencesUtils.getInstance(app).setTokenPref("a-token");
        assertEquals(HomeActivity.class.getName(), launch());
    }

    @Test
    public void aLegacyPasswordIsTradedForTokensAtTheStart() {
        String mail = SigninTest.newMail();
        SigninTest.signUp(app, mail);
        AppPreferencesUtils preferences = AppPreferencesUtils.getInstance(app);
        // An empty refresh token, the old build number 413 and a plain "password" preference
        // recreate an install from before token login.
        preferences.setRefreshTokenPref("");
        preferences.setBuildNumberPref(413);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("password", "Secret123").commit();

        // onCreate() is called again so the start runs against this legacy state.
        app.onCreate();
        // The exchange with the server is asynchronous, so the test waits until the password
        // preference has been removed.
        StandIn.await(() -> !PreferenceManager.getDefaultSharedPreferences(app).contains("password"));
        assertTrue(preferences.getRefreshTokenPref().length() > 0);
        // The start also updates the stored build number to 554.
        assertEquals(554, preferences.getBuildNumberPref());
    }

    @Test
    public void logoutClearsTheDataAndReturnsToTheLauncher() {
        SigninTest.signUp(app, SigninTest.newMail());
        app.logout(true);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen is started with FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen stays
        // on the back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", AppPreferencesUtils.getInstance(app).getTokenPref());
        // Logout also disconnects the DriveKit user.
        assertFalse(com.melnebex.drivekit.core.DriveKit.INSTANCE.isUserConnected());
    }
}
