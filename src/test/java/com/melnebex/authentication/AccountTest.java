/*
 * Drives the account requests of a logged-in driver against the server from StandIn.server(): mail
 * change, password change, push-data consent, notification id and identity fetch. Each test logs
 * in a fresh driver through AuthenticationTest.loggedIn. It then calls a request whose listener
 * writes into the shared result, and waits for it with await before checking the stored
 * preferences, the SDK user id or a new login.
 */
package com.melnebex.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.android.volley.VolleyError;
import com.melnebex.authentication.driveridentity.DriverIdentity;
import com.melnebex.authentication.driveridentity.DriverIdentityResponse;
import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.stubs.StandInServer;
import com.melnebex.testutil.StandIn;
import com.melnebex.utils.AppPreferencesUtils;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account calls of the settings and dashboard screens, for a logged-in driver. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    final StandInServer server = StandIn.server();
    final Application app = RuntimeEnvironment.getApplication();
    final AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(app);
    /**
     * Shared by every listener in a test; each request sets it once, and await clears it so the
     * next request can be waited on.
     */
    final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void startFromScratch() {
        // Initialize and then reset, so no SDK state from an earlier test carries into this one.
        DriveKit.INSTANCE.initialize(app, null);
        DriveKit.INSTANCE.reset();
    }

    Object await() {
        StandIn.await(() -> result.get() != null);
        // Returns the value and sets null in one step; for example, the 409 from the second mail
        // change is read only after the first "success" was taken out.
        return result.getAndSet(null);
    }

    @Test
    public void changeMailStoresTheNewMailAndTokensAndRefusesAMailInUse() {
        // The first driver's mail, kept as a mail already in use; the second loggedIn call
        // replaces the stored session, so the change applies to the second driver.
        String other = AuthenticationTest.loggedIn(app);
        AuthenticationTest.loggedIn(app);
        String token = prefs.getTokenPref();
        ChangeMail changeMail = new ChangeMail(new ChangeMail.Listener() {
            @Override
            public void success() {
                result.set("success");
            }

            @Override
            public void error(int code) {
                result.set(code);
            }
        });
        String mail = "new-" + UUID.randomUUID() + "@mail.example";
        // The mail is sent padded with spaces, and the stored mail checked below has none.
        changeMail.changeMail(app, " " + mail + " ");
        assertEquals("success", await());
        assertEquals(mail, prefs.getEmailPref());
        // The stored token must differ after the change, so the mail change replaces the session's
        // tokens.
        assertNotEquals(token, prefs.getTokenPref());
        // as on the app's update or the workers' run: the SDK gets the stored user id again
        SDKConfig.getInstance().initialize(app);
        assertEquals(mail, DriveKit.INSTANCE.getConfig().getUserId());
        // Secret-123 is the password newDriver signs up with, so this login shows the account now
        // answers to the new mail.
        assertTrue(AuthenticationTest.login(app, new Driver(mail, "Secret-123")).startsWith("token "));

        changeMail.changeMail(app, other);
        assertEquals(409, await());
    }

    @Test
    public void changePasswordRefusesAWrongOldPassword() {
        String mail = AuthenticationTest.loggedIn(app);
        ChangePasswordRequest request = new ChangePasswordRequest((succeed, errorCode) -> result.set(succeed + " " + errorCode));
        ChangePassword password = new ChangePassword();
        password.setOldPassword("wrong");
        password.setPassword("Other-456");
        request.changePassword(password, app);
        // The listener writes "<succeed> <errorCode>", so a wrong old password gives false with
        // code 1.
        assertEquals("false 1", await());
        password.setOldPassword("Secret-123");
        request.changePassword(password, app);
        assertEquals("true 0", await());
        // After the change only the new password logs in.
        assertEquals("failed", AuthenticationTest.login(app, new Driver(mail, "Secret-123")));
        assertTrue(AuthenticationTest.login(app, new Driver(mail, "Other-456")).startsWith("token "));
    }

    @Test
    public void pushDataConsentAndNotificationIdAreSaved() {
        String mail = AuthenticationTest.loggedIn(app);
        new AcceptPushData(new AcceptPushData.Listener() {
            @Override
            public void success() {
                result.set("success");
            }

            @Override
            public void error(VolleyError error) {
                result.set(error);
            }
        }).acceptPushData(app, true);
        assertEquals("success", await());
        // The login string ends with the push-data answer and the not-ranked flag, so consent true
        // shows as ACCEPT.
        assertTrue(AuthenticationTest.login(app, new Driver(mail, "Secret-123")).endsWith(" ACCEPT false"));

        NotificationService service = new NotificationService((succeed, code) -> result.set(succeed + " " + code));
        service.saveNotificationId(app, "fcm-registration-id");
        assertEquals("true 0", await());
    }

    @Test
    public void driverIdentityIsStored() {
        String mail = AuthenticationTest.loggedIn(app);
        // Cleared so the check below shows getIdentity writing the mail back from the server's
        // answer.
        prefs.setEmailPref("");
        new DriverIdentity(new DriverIdentity.Listener() {
            @Override
            public void success(DriverIdentityResponse response) {
                result.set(response.getFirstName());
            }

            @Override
            public void error(int error) {
                result.set(error);
            }
        }).getIdentity(app);
        assertEquals("Ann", await());
        assertEquals(mail, prefs.getEmailPref());
        // UNKNOWN is the push-data value that newDriver signs up with.
        assertEquals("UNKNOWN", prefs.getAcceptPushDataPref());
        assertTrue(prefs.getRankingPref());
        assertEquals(mail, DriveKit.INSTANCE.getConfig().getUserId());
    }
}
