/*
 * Settings home screen that routes taps on its buttons to sub-screens and outside actions, and
 * shows the user's name and warning markers. Click handling is registered once in onCreate, with
 * every listed id sent to onClick. onResume recomputes the name, the vehicle button title and
 * three warning states each time the screen comes back, so changes made in sub-screens are
 * reflected.
 */
package com.melnebex.view.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.PermissionsUtilsUIEntryPoint;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AutoModeUtils;
import com.melnebex.utils.ContactTelUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.ButtonSettings;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    TextView textViewName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        setTitle(getString(R.string.activity_title_settings));

        // A single listener serves all these ids, and onClick tells them apart by view id.
        setOnClickListener(this , new int[]{R.id.button_account, R.id.button_mode_auto,
                R.id.button_diagnostic, R.id.button_working_hours, R.id.button_my_vehicle, R.id.button_notifications,
                R.id.button_groups, R.id.button_contacts, R.id.button_contact_us_tel, R.id.button_about_and_help, R.id.button_my_beacon});

        textViewName = findViewById(R.id.text_view_name);

        setToolbarBackButtonVisible(true);
        trackScreenView("settings-home", getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        setName();
        refreshMyVehiclesButtonTitle();
        refreshDiagnosticStates();
        setDiagnosticWarningState();
        setVehiclesWarningState();
        setAutoModeWarningState();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Most cases start an activity from this package. Diagnostic goes through DriveKit's
        // navigation entry point and does nothing when no entry point is set. Contact-us sends
        // ACTION_VIEW with a tel: URI, which opens the dialer with the number filled in rather
        // than placing the call.
        switch(view.getId()) {
            case R.id.button_account:
                intent = new Intent(this, AccountSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_mode_auto:
                intent = new Intent(this, ModeAutoSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_diagnostic:
                PermissionsUtilsUIEntryPoint permissionsUtilsUIEntryPoint = DriveKitNavigationController.INSTANCE.getPermissionsUtilsUIEntryPoint();
                if (permissionsUtilsUIEntryPoint != null) {
                    permissionsUtilsUIEntryPoint.startAppDiagnosisActivity(this);
                }
                break;
            case R.id.button_working_hours:
                DriveKitTripAnalysisUI.INSTANCE.startWorkingHoursActivity(this);
                break;
            case R.id.button_my_vehicle:
                displayVehiclesList();
                break;
            case R.id.button_my_beacon:
                displayBeaconDiagnostic();
                break;
            case R.id.button_notifications:
                intent = new Intent(this, NotificationSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_groups:
                intent = new Intent(this, GroupsSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_about_and_help:
                intent = new Intent(this, AboutHelpSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.button_contact_us_tel:
                intent = new Intent(Intent.ACTION_VIEW);
                // The number comes from ContactTelUtils and is prefixed with "tel:" to form the
                // URI; for example, "0123" becomes "tel:0123".
                intent.setData(Uri.parse("tel:" + ContactTelUtils.getPhoneNumber(this)));
                startActivity(intent);
                break;
        }
    }

    /**
     * Uses the list title when more than one vehicle is stored, and the singular title for zero or
     * one. The null check lets a layout without this button skip the update.
     */
    private void refreshMyVehiclesButtonTitle() {
        ButtonSettings button = findViewById(R.id.button_my_vehicle);
        if (button != null) {
            if (VehicleManager.getVehiclesUnsorted().size() > 1) {
                button.getTextView().setText(R.string.title_activity_vehicle_list);
            } else {
                button.getTextView().setText(R.string.my_vehicle);
            }
        }
    }

    /**
     * Shows the warning marker whenever PermissionsUtilsUI reports an error, and clears it
     * otherwise.
     */
    private void setDiagnosticWarningState() {
        ButtonSettings button = findViewById(R.id.button_diagnostic);
        if (PermissionsUtilsUI.INSTANCE.hasError(this)) {
            button.setWarning();
        } else {
            button.hideWarning();
        }
    }

    /**
     * Shows the warning when either the beacon or the Bluetooth info banner should be displayed.
     */
    private void setVehiclesWarningState() {
        ButtonSettings button = findViewById(R.id.button_my_vehicle);
        if (VehicleManager.shouldDisplayBeaconInfoBanner() || VehicleManager.shouldDisplayBluetoothInfoBanner()) {
            button.setWarning();
        } else {
            button.hideWarning();
        }
    }

    /**
     * Shows the warning while auto mode is off, and hides it once auto mode is on.
     */
    private void setAutoModeWarningState() {
        ButtonSettings button = findViewById(R.id.button_mode_auto);
        if (!AutoModeUtils.isAutoModeEnabled(getApplicationContext())) {
            button.setWarning();
        } else {
            button.hideWarning();
        }
    }

    /**
     * Displays the first and last name joined by one space. The null check lets a layout without
     * the name view skip this step.
     */
    public void setName() {
        if (textViewName != null) {
            String fullName = UserInfoManager.getFirstname() + " " + UserInfoManager.getLastname();
            textViewName.setText(fullName);
        }
    }

}
