/*
 * Robolectric tests that drive three login entry screens through their views, then check which
 * activity each one starts and what ends up in the app's preferences. Each test begins from
 * SigninTest.started, so it shares that class's server, reset preferences and granted permissions.
 * The team chooser gets a rejected name and then an accepted one. The activation code screen gets
 * its digits one cell at a time. The OpenID Connect page is handed a redirect carrying the token
 * of a driver signed up moments before.
 */
package com.melnebex.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.melnebex.R;
import com.melnebex.testutil.StandIn;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.login.activity.ActivationCodeActivity;
import com.melnebex.view.login.activity.SigninActivity;
import com.melnebex.view.login.activity.TeamChooserActivity;
import com.melnebex.view.openidconnect.activity.OpenIdConnectActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The team chooser, the activation code and the OpenID Connect page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /**
     * The application whose shadow holds the queue of started activities that every assertion
     * reads.
     */
    Application app;

    @Before
    public void setUp() {
        // Reusing SigninTest.started means both test classes begin each test from the same reset
        // state.
        app = SigninTest.started();
    }

    @Test
    public void aKnownTeamLeadsToTheConnectionAndAnUnknownOneShowsTheFieldError() {
        TeamChooserActivity screen = Robolectric.buildActivity(TeamChooserActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.team_name_field)).setText("nobody");
        // SigninTest.click walks the whole view tree from the decor view and clicks any Button
        // whose text equals the validate string, so no button id is needed.
        SigninTest.click(screen.getWindow().getDecorView(), screen.getString(R.string.validate));
        TextInputLayout wrapper = screen.findViewById(R.id.team_name_wrapper);
        // The field error only appears once the answer arrives, so the test waits for it before
        // comparing the text.
        StandIn.await(() -> wrapper.getError() != null);
        assertEquals(screen.getString(R.string.invalid_team_name), wrapper.getError().toString());

        ((EditText) screen.findViewById(R.id.team_name_field)).setText("melnebex");
        SigninTest.click(screen.getWindow().getDecorView(), screen.getString(R.string.validate));
        // The wait only peeks, so the intent stays queued for getNextStartedActivity on the next
        // line, which removes it.
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SigninActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The accepted name is expected to be stored exactly as typed.
        assertEquals("melnebex", AppPreferencesUtils.getInstance(app).getTeamNamePref());
    }

    @Test
    public void theFourCellsOfAnActivationCodeBringBackTheTeam() {
        ActivationCodeActivity screen = Robolectric.buildActivity(ActivationCodeActivity.class).setup().get();
        // The cells are listed in order, so code.substring(i, i + 1) puts "4" in cell 1, "8" in
        // cell 2, "2" in cell 3 and "1" in cell 4.
        int[] cells = {R.id.activation_code_cell_1, R.id.activation_code_cell_2, R.id.activation_code_cell_3, R.id.activation_code_cell_4};
        String code = "4821";
        for (int i = 0; i < 4; i++) {
            // This is checked before each digit is typed, so the button is seen unclickable with
            // zero, one, two and three cells filled. Only the fourth digit may enable it.
            assertFalse(screen.findViewById(R.id.button_login).isClickable());
            ((EditText) screen.findViewById(cells[i])).setText(code.substring(i, i + 1));
        }
        // performClick returns true only when a click listener ran.
        assertTrue(screen.findViewById(R.id.button_login).performClick());
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SigninActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The screen must finish itself once sign-in has started.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSignOnRedirectWithItsTokenLoadsTheDriverAndSyncsTheModules() {
        String mail = SigninTest.newMail();
        SigninTest.signUp(app, mail);
        String token = AppPreferencesUtils.getInstance(app).getTokenPref();
        // The account is created first so the server knows the token. Clearing every default
        // preference afterwards means the email and refresh token checked below can only come from
        // the redirect.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();

        OpenIdConnectActivity screen = Robolectric.buildActivity(OpenIdConnectActivity.class).setup().get();
        WebView page = screen.findViewById(R.id.webview_content);
        // The sign-on address is loaded as soon as the page is set up.
        assertEquals("https://auth.example/v2/connect/sso/auth", shadowOf(page).getLastLoadedUrl());
        // The WebView reports the redirect's scheme in lower case.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "com.melnebex.id-connect://login/token?value=" + token));
        // shouldOverrideUrlLoading returned true, so the client handled the redirect itself. The
        // next screen can start later, hence the wait.
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        // Preferences were cleared, so this email must have been obtained through the token.
        assertEquals(mail, AppPreferencesUtils.getInstance(app).getEmailPref());
        assertTrue(AppPreferencesUtils.getInstance(app).getRefreshTokenPref().length() > 0);
        // A null here means the tutorial was the only activity started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
