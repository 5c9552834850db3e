/*
 * Drives sign-up, login, CGU fetch, team and activation-code checks, API-key fetch and client-data
 * storage against the server from StandIn.server(). The static helpers turn each listener-based
 * request into a string or value by setting an AtomicReference and waiting on it with
 * StandIn.await. newDriver and loggedIn build on signin and login, and AccountTest reuses them.
 * Every new driver gets a random e-mail, so tests never collide on an existing account.
 */
package com.melnebex.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import com.melnebex.authentication.cgu.CguManager;
import com.melnebex.authentication.cgu.CguResponse;
import com.melnebex.authentication.clientdata.ClientDataManager;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.stubs.StandInServer;
import com.melnebex.testutil.StandIn;
import com.melnebex.utils.AppPreferencesUtils;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-up, login, CGU, customer and activation-code checks, as the login screens call them. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    final StandInServer server = StandIn.server();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The manifest's meta-data com.melnebex.sdk.API_KEY, which sign-up sends. */
    static void apiKeyInManifest(Application app, String key) {
        Bundle metaData = new Bundle();
        metaData.putString("com.melnebex.sdk.API_KEY", key);
        // Replaces the whole meta-data bundle in Robolectric's package info, so any other
        // meta-data entries are gone after the call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /** Signs up and returns "succeed", "failed <code>" or "error <code>". */
    static String signin(Application app, Driver driver) {
        // Each callback sets the reference once; the wait returns as soon as any of the three has
        // fired.
        AtomicReference<String> result = new AtomicReference<>();
        new Signin().melnebexSignin(driver, new Signin.SigninListener() {
            @Override
            public void signinSucceed() {
                result.set("succeed");
            }

            @Override
            public void signinFailed(int returnCode) {
                result.set("failed " + returnCode);
            }

            @Override
            public void signinError(int returnCode) {
                result.set("error " + returnCode);
            }
        }, app);
        StandIn.await(() -> result.get() != null);
        return result.get();
    }

    /** Logs in and returns "token <token> <refresh token> <first name> <client data> <push data> <not ranked>", "failed" or "error <code>". */
    public static String login(Application app, Driver driver) {
        AtomicReference<String> result = new AtomicReference<>();
        new Login().melnebexLogin(driver, new Login.LoginListener() {
            @Override
            public void loginSuccess(String token, String refreshToken, String acceptPushData, String firstName, String lastName, String nickName, boolean notRanked, HashMap<String, String> clientData) {
                // Fields are joined by single spaces, so loggedIn reads the token at index 1 and
                // the refresh token at index 2 after split; the client data map prints in its
                // toString form.
                result.set("token " + token + " " + refreshToken + " " + firstName + " " + clientData + " " + acceptPushData + " " + notRanked);
            }

            @Override
            public void loginFailed() {
                result.set("failed");
            }

            @Override
            public void loginError(int errorCode, ErrorResponse errorResponse) {
                result.set("error " + errorCode);
            }
        }, app);
        StandIn.await(() -> result.get() != null);
        return result.get();
    }

    /** A new account, signed up as SigninActivity does. */
    public static Driver newDriver(Application app) {
        // Sign-up sends the manifest API key, so it is set to StandIn.API_KEY before every new
        // account.
        apiKeyInManifest(app, StandIn.API_KEY);
        // A random UUID in the mail makes each call create a new account; Secret-123 is the
        // password other tests log in with.
        Driver driver = new Driver("driver-" + UUID.randomUUID() + "@mail.example", "Secret-123");
        driver.setFirstname("Ann");
        driver.setAcceptPushData("UNKNOWN");
        HashMap<String, String> clientData = new HashMap<>();
        clientData.put("license_plate", "AB-123-CD");
        driver.setClientData(clientData);
        // Fails the calling test at once if sign-up does not succeed.
        assertEquals("succeed", signin(app, driver));
        return driver;
    }

    /** A new driver logged in as AuthenticationActivity.loginSucceeded stores it; returns the e-mail. */
    public static String loggedIn(Application app) {
        Driver driver = newDriver(app);
        String[] login = login(app, driver).split(" ");
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(app);
        // The mail serves as both the stored e-mail and the stored user id.
        prefs.setEmailPref(driver.getUsername());
        prefs.setUserIdPref(driver.getUsername());
        prefs.setTokenPref(login[1]);
        prefs.setRefreshTokenPref(login[2]);
        return driver.getUsername();
    }

    @Test
    public void signUpThenLogInAndTheRefusals() {
        Driver driver = newDriver(app);
        // Signing up again with a mail already taken fails with code 1, even with another
        // password.
        assertEquals("failed 1", signin(app, new Driver(driver.getUsername(), "Other-123")));
        // The expected line holds, in order: token, refresh token, first name, client data as the
        // server returns it (license_plate plus a logourl ending in /customer/melnebex/logo),
        // push-data UNKNOWN and not-ranked false.
        assertTrue(login(app, driver).matches("token \\S+ \\S+ Ann \\{license_plate=AB-123-CD, logourl=http\\S+/customer/melnebex/logo\\} UNKNOWN false"));
        assertEquals("failed", login(app, new Driver(driver.getUsername(), "wrong")));

        // An API key the server does not know turns sign-up into error 401 rather than a failure.
        apiKeyInManifest(app, "unknown-key");
        assertEquals("error 401", signin(app, new Driver("x-" + UUID.randomUUID(), "Secret-123")));
        // With the server down, the login reports error code 1; up is set back to true so later
        // requests reach it again.
        server.up = false;
        assertEquals("error 1", login(app, driver));
        server.up = true;
    }

    @Test
    public void cguIsFetchedAndItsCopyStoredUntilUpToDate() throws Exception {
        CguManager cguManager = new CguManager();
        // No CGU copy is stored before the first fetch.
        assertNull(cguManager.getCguFromFile(app));
        AtomicReference<Object> result = new AtomicReference<>();
        CguManager.CguListener listener = new CguManager.CguListener() {
            @Override
            public void success(CguResponse cgu) {
                result.set(cgu);
            }

            @Override
            public void error(int returnCode) {
                result.set(returnCode);
            }
        };
        // Version 1 is reported as not up to date, and the fetch stores the CGU text in the file
        // read by getCguFromFile.
        cguManager.getCgu(StandIn.API_KEY, app, 1, listener);
        StandIn.await(() -> result.get() != null);
        assertFalse(((CguResponse) result.get()).isUptodate());
        assertTrue(cguManager.getCguFromFile(app).contains("Terms of use"));

        result.set(null);
        // With version 3 the answer is up to date, and the stored copy is still there.
        cguManager.getCgu(StandIn.API_KEY, app, 3, listener);
        StandIn.await(() -> result.get() != null);
        assertTrue(((CguResponse) result.get()).isUptodate());
        assertTrue(cguManager.getCguFromFile(app).contains("Terms of use"));

        result.set(null);
        // An unknown API key reaches the error callback with 401.
        cguManager.getCgu("unknown-key", app, 1, listener);
        StandIn.await(() -> result.get() != null);
        assertEquals(401, result.get());
    }

    @Test
    public void teamNameCheckActivationCodeAndApiKey() {
        AtomicReference<Object> result = new AtomicReference<>();
        CustomerValidation.CustomerValidationListener valid = new CustomerValidation.CustomerValidationListener() {
            @Override
            public void isCustomerValid(boolean isValid) {
                result.set(isValid);
            }

            @Override
            public void error(int errorCode) {
                result.set(errorCode);
            }
        };
        // The team name check answers true for ID-Connect and false for nobody, through the same
        // listener.
        new CustomerValidation().isCustomerValid("ID-Connect", app, valid);
        StandIn.await(() -> result.get() != null);
        assertEquals(true, result.getAndSet(null));
        new CustomerValidation().isCustomerValid("nobody", app, valid);
        StandIn.await(() -> result.get() != null);
        assertEquals(false, result.getAndSet(null));

        CodeValidation.RetrieveTeamNameListener code = new CodeValidation.RetrieveTeamNameListener() {
            @Override
            public void retrieveTeamName(CodeValidationRetrieveTeamNameResponse response) {
                result.set(response.getTeamName());
            }

            @Override
            public void error(com.android.volley.VolleyError error) {
                result.set(error.networkResponse.statusCode);
            }
        };
        // Code 4821 for team ID-Connect resolves to the team name; code 0000 is refused, and the
        // error callback reads the HTTP status 404 from the network response.
        new CodeValidation().retrieveTeamName(app, "4821", "ID-Connect", code);
        StandIn.await(() -> result.get() != null);
        assertEquals("ID-Connect drivers", result.getAndSet(null));
        new CodeValidation().retrieveTeamName(app, "0000", "ID-Connect", code);
        StandIn.await(() -> result.get() != null);
        assertEquals(404, result.getAndSet(null));

        // The token is the second word of the login string, taken from a freshly signed-up driver.
        String token = login(app, newDriver(app)).split(" ")[1];
        new CustomerValidation().getApiKey(token, app, new CustomerValidation.GetApiKeyListener() {
            @Override
            public void apikey(String apiKey) {
                result.set(apiKey);
            }

            @Override
            public void error(int errorCode) {
                result.set(errorCode);
            }
        });
        StandIn.await(() -> result.get() != null);
        // getApiKey answers with the same key the driver signed up under.
        assertEquals(StandIn.API_KEY, result.get());
    }

    @Test
    public void clientDataIsStoredThenTheListenerCalledAfterTheLogo() {
        HashMap<String, String> clientData = new HashMap<>();
        clientData.put("contract", "C-42");
        clientData.put("token", "altima-token");
        clientData.put("aprilSafetyScore", "8.5");
        // The logo URL points to a path on the server with no logo, and the listener must still be
        // called.
        clientData.put("logourl", server.url() + "/no-logo.png");
        AtomicReference<Boolean> checked = new AtomicReference<>(false);
        // The listener runs after the client data are stored, so the preference checks follow the
        // wait.
        ClientDataManager.INSTANCE.checkClientData(app, clientData, () -> checked.set(true));
        StandIn.await(checked::get);
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(app);
        assertEquals("C-42", prefs.getContractNumberPref());
        assertEquals("altima-token", prefs.getAltimaTokenPref());
        assertEquals("8.5", prefs.getAprilSafetyScorePref());

        checked.set(false);
        // With null client data, the listener is checked right after the call without a wait, so
        // it must run before checkClientData returns.
        ClientDataManager.INSTANCE.checkClientData(app, null, () -> checked.set(true));
        assertTrue(checked.get());
    }
}
