/*
 * Gives every screen of the app a common base. After setContentView it installs the layout's
 * toolbar, if there is one, as the support action bar, and setTitle writes to that toolbar too. It
 * keeps one progress dialog, created on first use and reused, and remembers the last alert so that
 * a new alert or hideAlertDialog dismisses it first. The other helpers start screens or intents,
 * show and hide the keyboard, fetch and show the terms of use, read the GPS, network and Bluetooth
 * states into protected fields for subclasses, and list paired beacons in an alert.
 */
package com.melnebex.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.melnebex.BuildConfig;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.authentication.cgu.CguManager;
import com.melnebex.authentication.cgu.CguResponse;
import com.melnebex.drivekit.common.ui.utils.DKProgressBar;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.permissionsutils.permissions.receiver.SensorsReceiver;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.drivekit.vehicle.ui.vehicles.VehiclesListActivity;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.live.activity.LiveActivity;
import com.melnebex.view.login.activity.SigninActivity;
import com.melnebex.view.openidconnect.activity.OpenIdConnectActivity;

import java.io.IOException;

/**
 * Base of the app's screens: the layout's toolbar as action bar, one progress dialog and one alert
 * at a time, screen tracking and the way to the connection screen.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showProgressDialog and kept for the activity's life.
     */
    private DKProgressBar progressBar;
    /**
     * The alert last shown through showAlertDialog; null after hideAlertDialog.
     */
    private AlertDialog alertDialog;

    /**
     * Only this overload installs the toolbar; setContentView(View) leaves the action bar to the
     * theme.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Null when the layout has no R.id.toolbar; the screen then keeps whatever action bar its
        // theme gives.
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /** The toolbar shows the title, also after its action bar's title has been set once. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getToolbar() != null) {
            getToolbar().setTitle(title);
        }
    }

    /**
     * Looked up on each call, so it follows the current content view and may be null.
     */
    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public Button getToolbarButton() {
        return findViewById(R.id.toolbar_button);
    }

    /**
     * Does nothing when there is no support action bar.
     */
    protected void setToolbarBackButtonVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
        }
    }

    /**
     * The up arrow only finishes this screen, which returns to the one below it in the back stack.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void trackScreenView(String screenName, String screenClass) {
        ((MelneBexApplication) getApplication()).trackScreen(screenName, screenClass);
    }

    /** A second call replaces the message of the dialog on screen. */
    public void showProgressDialog(String message) {
        // One instance per activity: the first call creates it, and later calls hide it before
        // showing it again.
        if (progressBar == null) {
            progressBar = new DKProgressBar(this);
        } else {
            progressBar.hide();
        }
        progressBar.show(message);
    }

    /**
     * Does nothing when no dialog was ever shown.
     */
    public void hideProgressDialog() {
        if (progressBar != null) {
            progressBar.hide();
        }
    }

    public void showAlertDialog(String title, String message) {
        // Shows only an OK button, which dismisses the dialog.
        showAlertDialog(title, message, getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null, null);
    }

    public void showAlertDialog(String title, String message, String positive, DialogInterface.OnClickListener positiveListener,
                                String negative, DialogInterface.OnClickListener negativeListener) {
        // An icon id of 0 sets no icon.
        showAlertDialog(title, message, 0, positive, positiveListener, negative, negativeListener);
    }

    public void showAlertDialog(String title, String message, int iconResId, String positive, DialogInterface.OnClickListener positiveListener,
                                String negative, DialogInterface.OnClickListener negativeListener) {
        // The previous alert is dismissed first, so at most one alert shown through these methods
        // is on screen.
        hideAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setIcon(iconResId).setPositiveButton(positive, positiveListener);
        // With a null negative label only the positive button appears, and negativeListener is
        // ignored.
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        // show() builds and displays the dialog; the result is kept for hideAlertDialog.
        alertDialog = builder.show();
    }

    public void hideAlertDialog() {
        // Only a visible dialog is dismissed, but the reference is cleared in every case.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    protected void showSnackBar(String message, CoordinatorLayout coordinatorLayout) {
        // Without a coordinator layout, the activity's content root hosts the snackbar.
        Snackbar.make(coordinatorLayout != null ? coordinatorLayout : findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /** Opens the screen where the user connects: the OpenID Connect page or the sign-up form. */
    protected void dispatchToConnection(Activity activity) {
        // BuildConfig.OPENID_CONNECT fixes the choice at build time.
        Class<?> connection = BuildConfig.OPENID_CONNECT ? OpenIdConnectActivity.class : SigninActivity.class;
        // Started from the given activity, which is not finished.
        activity.startActivity(new Intent(activity, connection));
    }

    protected void hideKeyboard(View view) {
        // A null view does nothing.
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Shows the terms of use that CguManager fetches and keeps up to date. */
    protected void handleCgu() {
        // The key stored in preferences comes first; the manifest entry is only a fallback.
        String apiKey = AppPreferencesUtils.getInstance(this).getApiKeyPref();
        // Before any login no key is stored: the manifest's one is sent, as Signin does.
        if (apiKey.isEmpty()) {
            try {
                Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
                // With no metadata bundle, apiKey keeps the value read from preferences; a bundle
                // without the entry gives null.
                apiKey = metaData != null ? metaData.getString("com.melnebex.sdk.API_KEY") : apiKey;
            } catch (PackageManager.NameNotFoundException e) {
                // If the lookup fails, the stored key is kept and the request is still sent.
                e.printStackTrace();
            }
        }
        CguManager cguManager = new CguManager();
        // Shown before the request; both callbacks hide it.
        showProgressDialog(getString(R.string.loading));
        // The stored terms version is sent with the request, and the activity is passed as the
        // context.
        cguManager.getCgu(apiKey, this, AppPreferencesUtils.getInstance(this).getCguVersionPref(), new CguManager.CguListener() {
            @Override
            public void success(CguResponse cgu) {
                hideProgressDialog();
                String content;
                try {
                    // The file's text comes first; an IOException or a null result falls back to
                    // the response's content.
                    content = cguManager.getCguFromFile(BaseActivity.this);
                } catch (IOException e) {
                    content = null;
                }
                showAlertDialog(getString(R.string.cgu_short), content != null ? content : cgu.getContent());
            }

            @Override
            public void error(int returnCode) {
                hideProgressDialog();
                // The return code is not used; every failure is shown as the network being
                // unavailable.
                showAlertDialog(getString(R.string.app_name), getString(R.string.network_unavailable));
            }
        });
    }

    public void handlePrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.PRIVACY_POLICY_URL)));
    }

    protected void startLiveTrip() {
        startActivity(new Intent(this, LiveActivity.class));
    }

    protected void launchExternalUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Every id gets the same listener; ids not found in the layout are skipped.
     */
    protected void setOnClickListener(View.OnClickListener listener, int[] ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** GPS, network and Bluetooth as last read (refreshDiagnosticStates, HomeActivity's SensorsReceiver). */
    protected boolean gpsState, networkState, bluetoothState;

    /** The receiver of those states' changes that HomeActivity registers while it shows. */
    protected SensorsReceiver sensorsReceiver;

    /** The customer's own website (the dashboard's and the menu's personal area). */
    public void launchPersonalArea() {
        // The URL is read from a string resource.
        launchExternalUrl(getString(R.string.customer_website_url));
    }

    /** The advice's trip, its advice open, as the trip notification opens it. */
    protected void displayTripAdvice(BaseTripAdvice advice) {
        // HomeActivity gets the trip id, the flag to open its advice and the motorized trip-list
        // configuration under these extra keys.
        startActivity(new Intent(this, HomeActivity.class)
                .putExtra("itinId-extra", advice.getItinId())
                .putExtra("openAdvice-extra", true)
                .putExtra("tripListConfiguration-extra", TripListConfigurationType.MOTORIZED));
    }

    /** Reads the GPS, network and Bluetooth states again. */
    protected void refreshDiagnosticStates() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // False when there is no location service or GPS is off.
        gpsState = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = connectivityManager == null ? null
                : connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // True only when the active network reports the internet capability; no connectivity
        // service means false.
        networkState = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // False on a device with no Bluetooth adapter.
        bluetoothState = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /** The driver's vehicles on their own screen. */
    protected void displayVehiclesList() {
        startActivity(new Intent(this, VehiclesListActivity.class));
    }

    /** The beacons paired with the driver's vehicles, one line each (none: an empty message). */
    protected void displayBeaconDiagnostic() {
        // Vehicles without a beacon are skipped. Example: vehicle "Car" with uuid U, major 1 and
        // minor 2 gives the line "Car: U 1/2".
        StringBuilder beacons = new StringBuilder();
        for (Vehicle vehicle : VehicleManager.getVehiclesUnsorted()) {
            if (vehicle.getBeacon() != null) {
                beacons.append(vehicle.getName()).append(": ").append(vehicle.getBeacon().getProximityUuid())
                        .append(' ').append(vehicle.getBeacon().getMajor()).append('/').append(vehicle.getBeacon().getMinor()).append('\n');
            }
        }
        // trim removes the last newline; with no beacons the alert's message is empty.
        showAlertDialog(getString(R.string.settings_my_beacon), beacons.toString().trim());
    }
}
