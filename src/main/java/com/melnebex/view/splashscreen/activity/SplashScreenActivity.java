/*
 * Routes the app's start: a logged-in user goes to HomeActivity; otherwise build flags pick the
 * activation-code screen, then the team chooser, and with neither flag set, dispatchToConnection
 * decides.
 */
package com.melnebex.view.splashscreen.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melnebex.BuildConfig;
import com.melnebex.authentication.AuthenticationHelperKt;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.login.activity.ActivationCodeActivity;
import com.melnebex.view.login.activity.TeamChooserActivity;

/**
 * The launcher: sends a logged-in user home and anyone else to the connection screens.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AuthenticationHelperKt.isUserLogged(this)) {
            startActivity(new Intent(this, HomeActivity.class));
        } else if (BuildConfig.HAS_ACTIVATION_CODE) {
            startActivity(new Intent(this, ActivationCodeActivity.class));
        } else if (BuildConfig.HAS_TEAM_CHOOSER) {
            startActivity(new Intent(this, TeamChooserActivity.class));
        } else {
            dispatchToConnection(this);
        }
        // Runs on every branch, so the splash screen leaves the back stack and Back from the next
        // screen does not return here.
        finish();
    }
}
