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
import com.melnebex.networking.ErrorResponse;
import com.melnebex.stubs.StandInServer;
import com.melnebex.testutil.StandIn;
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
        apiKeyInManifest(StandIn.API_KEY);
    }

    void apiKeyInManifest(String key) {
        Bundle metaData = new Bundle();
        metaData.putString("com.melnebex.sdk.API_KEY", key);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /** Signs up and returns "succeed", "failed <code>" or "error <code>". */
    static String signin(Application app, Driver driver) {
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

    /** Logs in and returns "token <token>", "failed" or "error <code>". */
    static String login(Application app, Driver driver) {
        AtomicReference<String> result = new AtomicReference<>();
        new Login().melnebexLogin(driver, new Login.LoginListener() {
            @Override
            public void loginSuccess(String token, String refreshToken, String acceptPushData, String firstName, String lastName, String nickName, boolean notRanked, HashMap<String, String> clientData) {
                result.set("token " + token + " " + firstName + " " + clientData);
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
    static Driver newDriver(Application app) {
        Driver driver = new Driver("driver-" + UUID.randomUUID() + "@mail.example", "Secret-123");
        driver.setFirstname("Ann");
        HashMap<String, String> clientData = new HashMap<>();
        clientData.put("license_plate", "AB-123-CD");
        driver.setClientData(clientData);
        assertEquals("succeed", signin(app, driver));
        return driver;
    }

    @Test
    public void signUpThenLogInAndTheRefusals() {
        Driver driver = newDriver(app);
        assertEquals("failed 1", signin(app, new Driver(driver.getUsername(), "Other-123")));
        assertTrue(login(app, driver).matches("token \\S+ Ann \\{license_plate=AB-123-CD\\}"));
        assertEquals("failed", login(app, new Driver(driver.getUsername(), "wrong")));

        apiKeyInManifest("unknown-key");
        assertEquals("error 401", signin(app, new Driver("x-" + UUID.randomUUID(), "Secret-123")));
        server.up = false;
        assertEquals("error 1", login(app, driver));
        server.up = true;
    }

    @Test
    public void cguIsFetchedAndItsCopyStoredUntilUpToDate() throws Exception {
        CguManager cguManager = new CguManager();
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
        cguManager.getCgu(StandIn.API_KEY, app, 1, listener);
        StandIn.await(() -> result.get() != null);
        assertFalse(((CguResponse) result.get()).isUptodate());
        assertTrue(cguManager.getCguFromFile(app).contains("Terms of use"));

        result.set(null);
        cguManager.getCgu(StandIn.API_KEY, app, 3, listener);
        StandIn.await(() -> result.get() != null);
        assertTrue(((CguResponse) result.get()).isUptodate());
        assertTrue(cguManager.getCguFromFile(app).contains("Terms of use"));

        result.set(null);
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
        new CodeValidation().retrieveTeamName(app, "4821", "ID-Connect", code);
        StandIn.await(() -> result.get() != null);
        assertEquals("ID-Connect drivers", result.getAndSet(null));
        new CodeValidation().retrieveTeamName(app, "0000", "ID-Connect", code);
        StandIn.await(() -> result.get() != null);
        assertEquals(404, result.getAndSet(null));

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
        assertEquals(StandIn.API_KEY, result.get());
    }
}
