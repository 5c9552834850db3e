/*
 * Exercises the app's API call path through GroupManager.getGroups, whose listener stores either
 * the group list or an error code in result. The fields are built for each test instance, so each
 * test gets its own server and result. The first test expires tokens, checks that the refresh and
 * resend bring back the groups, then expires them again; the second makes the server forget the
 * user so that the refresh itself fails. Logout is detected by the disconnection notification, and
 * result staying null shows that neither listener method was called.
 */
package com.melnebex.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.authentication.AuthenticationTest;
import com.melnebex.stubs.StandInServer;
import com.melnebex.testutil.StandIn;
import com.melnebex.tripmanager.group.GetGroupsListener;
import com.melnebex.tripmanager.group.GroupManager;
import com.melnebex.tripmanager.model.DriverGroup;
import com.melnebex.utils.AppPreferencesUtils;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** APICall: a 401 refreshes the token and sends the call again; a second 401 or a refused refresh logs out (the app's data cleared). */
@RunWith(RobolectricTestRunner.class)
public class APICallTest {

    final StandInServer server = StandIn.server();
    final Application app = RuntimeEnvironment.getApplication();
    final AtomicReference<Object> result = new AtomicReference<>();
    final GroupManager groupManager = new GroupManager(new GetGroupsListener() {
        @Override
        public void getGroups(List<DriverGroup> driverGroups) {
            result.set(driverGroups);
        }

        @Override
        public void error(int errorCode) {
            result.set(errorCode);
        }
    });

    /** The application's logout tells the user with its notification. */
    boolean loggedOut() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NotificationType.NOTIFICATION_DISCONNECTED_USER.notificationId) != null;
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallSentAgainThenASecond401LogsOut() {
        AuthenticationTest.loggedIn(app);
        String token = AppPreferencesUtils.getInstance(app).getTokenPref();
        // Tokens expire on the server only, so the token still stored is sent and the first call
        // meets a 401.
        server.expireTokens();
        groupManager.getGroups(app);
        StandIn.await(() -> result.get() != null);
        // Two groups arrive, so the call was sent again after the refresh, and the stored token
        // has changed.
        assertEquals(2, ((List<?>) result.get()).size());
        assertNotEquals(token, AppPreferencesUtils.getInstance(app).getTokenPref());

        // result is cleared so that any later listener call would show in the final assertion.
        result.set(null);
        server.expireTokens();
        groupManager.getGroups(app);
        StandIn.await(this::loggedOut);
        assertNull(result.get());
    }

    @Test
    public void aRefusedRefreshLogsOut() {
        // loggedIn returns the user handed to forgetUser, so the server refuses the refresh for
        // that user.
        server.forgetUser(AuthenticationTest.loggedIn(app));
        groupManager.getGroups(app);
        StandIn.await(this::loggedOut);
        assertNull(result.get());
    }
}
