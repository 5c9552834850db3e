/*
 * Exercises DriveKit's core public calls: login, token refresh, user info, user id change, access
 * rights, account deletion, requests kept while offline, and file logging. Each test initializes
 * DriveKit with an AppListener and resets it. Most tests then connect a fresh user and wait with
 * StandIn.await on the listener's fields or on callback results. The shared server object is
 * switched up or down, made to expire tokens or to forget users, to drive the error paths. Stored
 * state is read back through DriveKitSharedPreferencesUtils keys such as drivekit-token and
 * drivekit-network-tasks.
 */
package com.melnebex.drivekit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import com.melnebex.drivekit.core.access.AccessRightListener;
import com.melnebex.drivekit.core.access.AccessType;
import com.melnebex.drivekit.core.access.DriveKitAccess;
import com.melnebex.drivekit.core.driver.GetUserInfoQueryListener;
import com.melnebex.drivekit.core.driver.UpdateUserInfoQueryListener;
import com.melnebex.drivekit.core.driver.UserInfo;
import com.melnebex.drivekit.core.driver.UserInfoGetStatus;
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus;
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus;
import com.melnebex.drivekit.core.networking.DriveKitListener;
import com.melnebex.drivekit.core.networking.RequestError;
import com.melnebex.stubs.StandInServer;
import com.melnebex.stubs.CoreRoutes;
import com.melnebex.testutil.StandIn;
import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The core's jobs through DriveKit's public calls, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DriveKitCoreTest {

    /** Records what DriveKit tells the app. */
    static final class AppListener implements DriveKitListener {
        /**
         * Counted rather than flagged, so a wait can tell a new login from an earlier one.
         */
        int connections;
        boolean disconnected;
        /**
         * Null until a login reports an error, which lets the tests wait on it.
         */
        RequestError authenticationError;
        DeleteAccountStatus deleted;
        /**
         * Tests set this back to null before each updateUserId whose answer they wait for or
         * check.
         */
        UpdateUserIdStatus userIdStatus;
        String updatedUserId;

        @Override
        public void onConnected() {
            connections++;
        }

        @Override
        public void onDisconnected() {
            disconnected = true;
        }

        @Override
        public void onAuthenticationError(RequestError errorType) {
            authenticationError = errorType;
        }

        @Override
        public void onAccountDeleted(DeleteAccountStatus status) {
            deleted = status;
        }

        @Override
        public void userIdUpdateStatus(UpdateUserIdStatus status, String userId) {
            userIdStatus = status;
            updatedUserId = userId;
        }
    }

    /**
     * One server for the test; startFromScratch sets up back to true because the offline test
     * turns it off.
     */
    final StandInServer server = StandIn.server();
    final AppListener listener = new AppListener();
    Application application;

    @Before
    public void startFromScratch() {
        server.up = true;
        application = RuntimeEnvironment.getApplication();
        DriveKit.INSTANCE.initialize(application, listener);
        // Drops what the previous test stored, so a CACHE read finds nothing until the next sync.
        DriveKit.INSTANCE.reset();
    }

    /** Configures DriveKit as the app does, for a new user, and waits for the login. */
    String connectNewUser() {
        // A random id, so each call creates a user the server has not seen.
        String userId = "user-" + UUID.randomUUID();
        // Count taken before configuring, so the wait ends on this login and not on an earlier
        // one.
        int before = listener.connections;
        DriveKit.INSTANCE.setApiKey(StandIn.API_KEY);
        DriveKit.INSTANCE.setUserId(userId);
        StandIn.await(() -> listener.connections > before);
        return userId;
    }

    @Test
    public void configureLogsInAndAKeyThatTheServerRefusesGivesAnAuthenticationError() {
        // The refused key leaves the user unconnected with UNAUTHENTICATED; setting the right key
        // alone then logs in, because the user id is kept.
        DriveKit.INSTANCE.setApiKey("unknown-key");
        DriveKit.INSTANCE.setUserId("user-" + UUID.randomUUID());
        StandIn.await(() -> listener.authenticationError != null);
        assertEquals(RequestError.UNAUTHENTICATED, listener.authenticationError);
        assertFalse(DriveKit.INSTANCE.isUserConnected());

        DriveKit.INSTANCE.setApiKey(StandIn.API_KEY);
        StandIn.await(() -> listener.connections == 1);
        assertTrue(DriveKit.INSTANCE.isUserConnected());
        // A successful login stores the refresh token in preferences.
        assertTrue(DriveKitSharedPreferencesUtils.INSTANCE.contains("drivekit-refresh-token"));
    }

    /** Asks for the user's info and waits for the answer. */
    UserInfo userInfo(SynchronizationType type, UserInfoGetStatus expected) {
        AtomicReference<UserInfoGetStatus> status = new AtomicReference<>();
        AtomicReference<UserInfo> info = new AtomicReference<>();
        // info is set before status, so once the wait sees a status, the info read below belongs
        // to the same answer.
        DriveKit.INSTANCE.getUserInfo((s, userInfo) -> {
            info.set(userInfo);
            status.set(s);
        }, type);
        StandIn.await(() -> status.get() != null);
        assertEquals(expected, status.get());
        return info.get();
    }

    boolean updateUserInfo(String firstname, String lastname, String pseudo) {
        AtomicReference<Boolean> success = new AtomicReference<>();
        // The cast gives success::set its target type as the listener of updateUserInfo.
        DriveKit.INSTANCE.updateUserInfo(firstname, lastname, pseudo, (UpdateUserInfoQueryListener) success::set);
        StandIn.await(() -> success.get() != null);
        // Non-null once the wait ends, so unboxing cannot fail.
        return success.get();
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallSentAgain() {
        connectNewUser();
        String token = DriveKitSharedPreferencesUtils.INSTANCE.getString("drivekit-token");
        // Makes the server refuse the stored token, so the next call has to refresh it first.
        server.expireTokens();
        // Not awaited: the info read below answering Bob shows that the update went through after
        // the refresh.
        DriveKit.INSTANCE.updateUserInfo("Bob", null, null, success -> { });
        assertEquals(new UserInfo("Bob", null, null), userInfo(SynchronizationType.DEFAULT, UserInfoGetStatus.SUCCESS));
        // The refresh replaced the token in preferences.
        assertNotEquals(token, DriveKitSharedPreferencesUtils.INSTANCE.getString("drivekit-token"));
    }

    @Test
    public void aRefusedRefreshTokenDisconnectsTheUser() {
        String userId = connectNewUser();
        // With the user gone, the refresh is refused: the info read falls back to cache only, and
        // the listener hears onDisconnected.
        server.forgetUser(userId);
        userInfo(SynchronizationType.DEFAULT, UserInfoGetStatus.FAILED_TO_SYNC_USER_INFO_CACHE_ONLY);
        StandIn.await(() -> listener.disconnected);
        assertFalse(DriveKit.INSTANCE.isTokenValid());
    }

    @Test
    public void userInfoIsUpdatedOnTheServerAndReadFromItOrFromTheCache() {
        String userId = connectNewUser();
        assertTrue(updateUserInfo("Ann", "Lee", null));
        // Null fields leave the stored ones unchanged, so after both updates the info is Ann, Lee,
        // al.
        assertTrue(updateUserInfo(null, null, "al"));
        assertEquals(new UserInfo("Ann", "Lee", "al"), userInfo(SynchronizationType.CACHE, UserInfoGetStatus.CACHE_DATA_ONLY));

        // After reset and a new login of the same user, the cache gives null until a DEFAULT read
        // fetches the info from the server; after that the cache holds it.
        DriveKit.INSTANCE.reset();
        // Back to 0 so the wait counts only this login.
        listener.connections = 0;
        DriveKit.INSTANCE.setApiKey(StandIn.API_KEY);
        DriveKit.INSTANCE.setUserId(userId);
        StandIn.await(() -> listener.connections == 1);
        assertNull(userInfo(SynchronizationType.CACHE, UserInfoGetStatus.CACHE_DATA_ONLY));
        assertEquals(new UserInfo("Ann", "Lee", "al"), userInfo(SynchronizationType.DEFAULT, UserInfoGetStatus.SUCCESS));
        assertEquals(new UserInfo("Ann", "Lee", "al"), userInfo(SynchronizationType.CACHE, UserInfoGetStatus.CACHE_DATA_ONLY));
    }

    @Test
    public void updateUserIdRefusesABlankIdAndAnIdInUseAndUpdatesAFreeOne() {
        // Two users: the first id is kept to be reused, and the second stays connected.
        String otherUser = connectNewUser();
        connectNewUser();
        DriveKit.INSTANCE.updateUserId(" ");
        // A blank id is refused at once as INVALID_USER_ID, with no wait before the check.
        assertEquals(UpdateUserIdStatus.INVALID_USER_ID, listener.userIdStatus);

        listener.userIdStatus = null;
        DriveKit.INSTANCE.updateUserId(otherUser);
        // a call queued behind the refused one is still sent
        userInfo(SynchronizationType.DEFAULT, UserInfoGetStatus.SUCCESS);
        // The id already in use is refused as ALREADY_USED.
        assertEquals(UpdateUserIdStatus.ALREADY_USED, listener.userIdStatus);

        listener.userIdStatus = null;
        String newId = "user-" + UUID.randomUUID();
        DriveKit.INSTANCE.updateUserId(newId);
        StandIn.await(() -> listener.userIdStatus != null);
        assertEquals(UpdateUserIdStatus.UPDATED, listener.userIdStatus);
        assertEquals(newId, listener.updatedUserId);
        // The free id replaces the one in the config, and the listener receives it along with the
        // status.
        assertEquals(newId, DriveKit.INSTANCE.getConfig().getUserId());
    }

    @Test
    public void accessRightsFollowTheServer() {
        String userId = connectNewUser();
        // A fresh user has SPEEDING access before any change.
        assertTrue(DriveKitAccess.INSTANCE.hasAccess(AccessType.SPEEDING));
        // The server now grants this user SAFETY only.
        CoreRoutes.setAccess(server, userId, "SAFETY");
        AtomicBoolean updated = new AtomicBoolean();
        AccessRightListener accessListener = () -> updated.set(true);
        DriveKitAccess.INSTANCE.addAccessRightListener(accessListener);
        DriveKitAccess.INSTANCE.updateAccessRights();
        // The listener fires once the new rights are in, so the checks below read them.
        StandIn.await(updated::get);
        assertTrue(DriveKitAccess.INSTANCE.hasAccess(AccessType.SAFETY));
        assertFalse(DriveKitAccess.INSTANCE.hasAccess(AccessType.SPEEDING));
    }

    @Test
    public void deleteAccountTellsTheAppAndResetsTheSdk() {
        connectNewUser();
        // Answers through onAccountDeleted, and afterwards no user is connected and the config has
        // no user id.
        DriveKit.INSTANCE.deleteAccount(false);
        StandIn.await(() -> listener.deleted != null);
        assertEquals(DeleteAccountStatus.SUCCESS, listener.deleted);
        assertFalse(DriveKit.INSTANCE.isUserConnected());
        assertNull(DriveKit.INSTANCE.getConfig().getUserId());
    }

    @Test
    public void aRequestMadeWhileTheServerIsDownIsKeptAndSentWhenItIsBack() {
        // Sets up WorkManager so that the kept request can run again later.
        StandIn.workManager(application);
        connectNewUser();
        server.up = false;
        // The failed call answers false, and its body, holding Zed, stays in
        // drivekit-network-tasks.
        assertFalse(updateUserInfo("Zed", null, null));
        assertTrue(DriveKitSharedPreferencesUtils.INSTANCE.getString("drivekit-network-tasks").contains("Zed"));

        server.up = true;
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Reports the active network as having INTERNET and VALIDATED.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Told again on each check, as WorkManager may register its callback only after the first.
        StandIn.await(() -> {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
            }
            // Done once the queued task holding Zed has been sent and removed from preferences.
            return !DriveKitSharedPreferencesUtils.INSTANCE.getString("drivekit-network-tasks").contains("Zed");
        });
        // The server then holds the first name from the kept request.
        assertEquals("Zed", userInfo(SynchronizationType.DEFAULT, UserInfoGetStatus.SUCCESS).getFirstname());
    }

    @Test
    public void logsAreWrittenToAFileAndSharedZipped() throws Exception {
        // Mounted external storage, where the file logging writes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DriveKit.INSTANCE.enableLogging("/DriveKit", true);
        // The logs can be shared before their first line is written.
        assertNotNull(DriveKitLog.INSTANCE.getLogUriFile(application));
        DriveKitLog.INSTANCE.i("Test", "a line to share");
        File directory = new File(application.getExternalFilesDir(null), "DriveKit");
        // Exactly one file starting with log- is written in the DriveKit folder.
        File[] logs = directory.listFiles((dir, name) -> name.startsWith("log-"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("a line to share"));

        Uri uri = DriveKitLog.INSTANCE.getLogUriFile(application);
        // Shared through a provider authority named after the package.
        assertEquals(application.getPackageName() + ".provider", uri.getAuthority());
        // After getLogUriFile, dk-logs.zip in the same folder holds the log file under its own
        // name.
        try (ZipFile zip = new ZipFile(new File(directory, "dk-logs.zip"))) {
            assertNotNull(zip.getEntry(logs[0].getName()));
        }
    }
}
