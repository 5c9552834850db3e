/*
 * Robolectric tests that sign up drivers through SigninActivity, covering field errors, the terms
 * dialog, a refused duplicate address, the terms text and the drawer logo. The static helpers are
 * shared with ConnectionTest. started resets state and must run before any screen is built. fill
 * types the form, click and shows search a view tree by text, newMail makes a unique address, and
 * signUp runs the whole flow and consumes the intent it caused. A test calling signUp therefore
 * sees only activities started after it in the application's queue.
 */
package com.melnebex.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.melnebex.R;
import com.melnebex.config.DriveKitConfig;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.testutil.FreshPreferences;
import com.melnebex.testutil.StandIn;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.login.activity.SigninActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The sign-up screen as a new driver fills it in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    Application app;

    @Before
    public void setUp() {
        // Every test starts from the state that started() resets.
        app = started();
    }

    /** The application of this test, its preferences read afresh, trip detection allowed. */
    public static Application started() {
        // The server is set up first, before preferences are reset and the SDK is logged out.
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        // Preferences are reset each time, so a token or email written by an earlier test cannot
        // satisfy this test's assertions.
        FreshPreferences.reset();
        // Logged out as the app does, so no sync that an earlier test left unanswered holds back this driver's.
        DriveKitConfig.getInstance().resetSDK();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        return app;
    }

    /** Opens the form and types each field, the plate one key at a time. */
    static SigninActivity fill(String mail, String password, String plate) {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept text.
        SigninActivity screen = Robolectric.buildActivity(SigninActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.firstname_field)).setText("Ada");
        ((EditText) screen.findViewById(R.id.lastname_field)).setText("Lovelace");
        ((EditText) screen.findViewById(R.id.mail_field)).setText(mail);
        ((EditText) screen.findViewById(R.id.password_field)).setText(password);
        // Characters are appended one by one so the field reacts to each key as typing would. For
        // "ab123cd" the seven keys are expected to end as "AB-123-CD".
        EditText plateField = screen.findViewById(R.id.added_text_input_edit);
        for (char c : plate.toCharArray()) {
            plateField.getText().append(c);
        }
        return screen;
    }

    /**
     * A depth-first search that clicks every matching Button, not only the first. A root that is
     * neither a Button nor a ViewGroup is skipped, and no match does nothing at all.
     */
    static void click(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    public static String newMail() {
        // A random UUID gives each call its own address, for example
        // driver-<uuid>@melnebex.example, so sign-ups in one run never collide.
        return "driver-" + UUID.randomUUID() + "@melnebex.example";
    }

    /** Signs up a new driver through the form with the terms accepted and waits for the tutorial. */
    public static Intent signUp(Application app, String mail) {
        // This password and plate are values the form accepts, as the first test confirms.
        SigninActivity screen = fill(mail, "Secret123", "ab123cd");
        ((Switch) screen.findViewById(R.id.cgu_switch)).setChecked(true);
        // The terms switch is checked before clicking, because with it off the terms dialog shows
        // instead and no sign-up is sent.
        click(screen.getWindow().getDecorView(), screen.getString(R.string.signin));
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The intent is removed from the queue, so callers see only the activities that follow it.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void signUpCreatesTheAccountLogsInAndOpensTheTutorial() {
        // The mail and password are never submitted here. Only the plate formatting is read back.
        SigninActivity screen = fill("x", "x", "ab123cd");
        assertEquals("AB-123-CD", ((TextView) screen.findViewById(R.id.added_text_input_edit)).getText().toString());

        String mail = newMail();
        Intent next = signUp(app, mail);
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        // The tutorial receives firstCo set to true for a newly created account.
        assertTrue(next.getBooleanExtra("firstCo", false));
        AppPreferencesUtils preferences = AppPreferencesUtils.getInstance(app);
        assertEquals(mail, preferences.getEmailPref());
        // The user id stored is the email itself.
        assertEquals(mail, preferences.getUserIdPref());
        assertTrue(preferences.getTokenPref().length() > 0);
        // The SDK configuration also carries the email as its user id.
        assertEquals(mail, DriveKit.INSTANCE.getConfig().getUserId());
    }

    @Test
    public void anInvalidFieldShowsItsErrorAndNothingIsSent() {
        // All three inputs are invalid: a mail without a domain, a five-letter password and a
        // four-character plate.
        SigninActivity screen = fill("not-a-mail", "short", "ab12");
        click(screen.getWindow().getDecorView(), screen.getString(R.string.signin));
        assertEquals(screen.getString(R.string.invalid_email), ((TextInputLayout) screen.findViewById(R.id.mail_wrapper)).getError().toString());
        assertEquals(screen.getString(R.string.password_strength_requirement), ((TextInputLayout) screen.findViewById(R.id.password_wrapper)).getError().toString());
        assertEquals(screen.getString(R.string.error_license_plate), ((TextInputLayout) screen.findViewById(R.id.added_text_input_layout)).getError().toString());
        // No activity was queued, so the click got no further than validation.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withTheTermsOffTheirDialogShowsFirst() {
        SigninActivity screen = fill(newMail(), "Secret123", "ab123cd");
        click(screen.getWindow().getDecorView(), screen.getString(R.string.signin));
        // The dialog is checked without waiting, so it must appear during the click itself.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefusedSignUpShowsItsMessage() {
        String mail = newMail();
        // The first sign-up with this address succeeds. The second, below, reuses it and must be
        // refused.
        signUp(app, mail);
        SigninActivity screen = fill(mail, "Secret123", "ab123cd");
        ((Switch) screen.findViewById(R.id.cgu_switch)).setChecked(true);
        click(screen.getWindow().getDecorView(), screen.getString(R.string.signin));
        String expected = screen.getString(R.string.mail_already_exist);
        // The message is looked for in any TextView under the coordinator layout, not at a fixed
        // id.
        StandIn.await(() -> shows(screen.findViewById(R.id.coordinator_layout), expected));
    }

    @Test
    public void theTermsOfUseShowBeforeAnyLogin() {
        SigninActivity screen = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // Clicked on a fresh screen with nobody logged in.
        screen.findViewById(R.id.cgu_text).performClick();
        String title = screen.getString(R.string.cgu_short);
        // The dialog is matched by a TextView holding the short terms title anywhere in its
        // window.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title));
    }

    @Test
    public void theCustomersLogoShowsInTheDrawerHeader() {
        // signUp leaves this driver logged in before the home screen is built.
        signUp(app, newMail());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The logo is searched for in the drawer's first header view.
        ImageView logo = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.header_logo);
        // The stand-in's placeholder logo is 8 px wide; the layout's own image is the launcher icon.
        assertEquals(8, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
    }

    /**
     * A depth-first search that returns on the first TextView whose text equals the given one.
     * Button extends TextView, so button labels match too.
     */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
