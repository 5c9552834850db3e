/*
 * Robolectric tests that open each settings screen from SettingsActivity through its buttons. They
 * check the result in the trip analysis config, the notification channels, the account data held
 * by the server, the groups list and account deletion. Before each test a driver is logged in
 * through AuthenticationTest.loggedIn and the SDK is initialized, waiting until DriveKit reports
 * the user connected. opened turns the last queued intent into a live activity. row, edit,
 * password and alertMessage drive the account screen's per-field dialogs and always act on
 * ShadowDialog.getLatestDialog, so each step expects its dialog to be the most recent one shown.
 */
package com.melnebex.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import com.google.android.material.textfield.TextInputLayout;
import com.melnebex.R;
import com.melnebex.authentication.AuthenticationTest;
import com.melnebex.authentication.Driver;
import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.stubs.StandInServer;
import com.melnebex.testutil.FreshPreferences;
import com.melnebex.testutil.StandIn;
import com.melnebex.utils.AccountField.AccountFieldType;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.common.view.EditTextSettings;
import com.melnebex.view.settings.activity.AccountSettingsActivity;
import com.melnebex.view.settings.activity.DeleteAccountActivity;
import com.melnebex.view.settings.activity.GroupsSettingsActivity;
import com.melnebex.view.settings.activity.ModeAutoSettingsActivity;
import com.melnebex.view.settings.activity.NotificationSettingsActivity;
import com.melnebex.view.settings.activity.SettingsActivity;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens as a user works them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    final StandInServer server = StandIn.server();
    Application app;
    String email;

    /** A driver signed up and logged in, the SDK configured for him as the login chain does. */
    @Before
    public void loggedIn() {
        app = RuntimeEnvironment.getApplication();
        FreshPreferences.reset();
        // The SDK is reset along with the preferences, so this login starts from a blank SDK.
        DriveKit.INSTANCE.reset();
        email = AuthenticationTest.loggedIn(app);
        // Initialization comes after the login, and the wait ensures DriveKit sees a connected
        // user before any test body runs.
        SDKConfig.getInstance().initialize(app);
        StandIn.await(DriveKit.INSTANCE::isUserConnected);
    }

    /** The screen that the last one opened, checked by class and created from its intent. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Taking the intent consumes it. Building the activity with that intent gives the new
        // screen any extras the previous one set.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void autoModeReachesTheSdkAndNotificationSwitchesAreStored() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.button_mode_auto).performClick();
        SwitchCompat autoMode = opened(settings, ModeAutoSettingsActivity.class).findViewById(R.id.switch_mode_auto);
        // Auto mode is expected on for a freshly logged-in driver.
        assertTrue(autoMode.isChecked());
        assertTrue(TripAnalysisConfig.INSTANCE.getAutostart());
        // Each click toggles the switch, and the config is read right after with no wait, so the
        // change must be applied synchronously.
        autoMode.performClick();
        assertFalse(TripAnalysisConfig.INSTANCE.getAutostart());
        autoMode.performClick();
        assertTrue(TripAnalysisConfig.INSTANCE.getAutostart());

        settings.findViewById(R.id.button_notifications).performClick();
        SwitchCompat finished = opened(settings, NotificationSettingsActivity.class).findViewById(R.id.switch_notification_trip_finished);
        assertTrue(finished.isChecked());
        finished.performClick();
        // Only the trip-finished channel is turned off; the trip-cancelled one stays on.
        assertFalse(NotificationChannelType.TRIP_FINISHED.isChannelEnabled(app));
        assertTrue(NotificationChannelType.TRIP_CANCELLED.isChannelEnabled(app));
        // A new instance reads the stored state, which proves the switch change was persisted
        // rather than only shown.
        SwitchCompat again = Robolectric.setupActivity(NotificationSettingsActivity.class).findViewById(R.id.switch_notification_trip_finished);
        assertFalse(again.isChecked());
    }

    /** The account screen's row of a field. */
    static EditTextSettings row(Activity account, AccountFieldType type) {
        LinearLayout rows = account.findViewById(R.id.textInputLayoutContainer);
        // Rows are tagged with their field type's value. findViewWithTag returns null when no row
        // carries the tag.
        return rows.findViewWithTag(type.getValue());
    }

    /** Taps a row, types the value in its dialog and taps OK. */
    static void edit(Activity account, AccountFieldType type, String value) {
        row(account, type).getEditText().performClick();
        // Relies on the row's click having shown its dialog synchronously.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_text_value)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the password dialog, types both passwords, taps OK and returns the dialog. */
    static AlertDialog password(Activity account, String oldPassword, String newPassword) {
        row(account, AccountFieldType.PASSWORD).getEditText().performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_text_password_old)).setText(oldPassword);
        ((TextView) dialog.findViewById(R.id.edit_text_password_new)).setText(newPassword);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog is returned so the caller can read its errors and dismiss it, since a
        // validation error leaves it open.
        return dialog;
    }

    /** Waits for the alert that the screen shows and returns its message. */
    static String alertMessage(Activity account) {
        // The wait needs an AlertDialog that is showing and has a message view. Until then the
        // latest dialog can still be a field dialog without one.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void namesMailAndPasswordChangeFromTheAccountScreen() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.button_account).performClick();
        AccountSettingsActivity account = opened(settings, AccountSettingsActivity.class);

        edit(account, AccountFieldType.FIRSTNAME, "Zoe");
        // The first name is checked in the row's text, and the last name through UserInfoManager.
        StandIn.await(() -> "Zoe".equals(row(account, AccountFieldType.FIRSTNAME).getEditText().getText().toString()));
        edit(account, AccountFieldType.LASTNAME, "Ray");
        StandIn.await(() -> "Ray".equals(UserInfoManager.getLastname()));
        assertEquals("Zoe", UserInfoManager.getFirstname());

        // A fresh random address, so the change cannot clash with another account.
        String newMail = "moved-" + UUID.randomUUID() + "@mail.example";
        edit(account, AccountFieldType.EMAIL, newMail);
        StandIn.await(() -> newMail.equals(row(account, AccountFieldType.EMAIL).getEditText().getText().toString()));
        assertEquals(newMail, AppPreferencesUtils.getInstance(app).getEmailPref());

        // Both fields are left empty. The old-password field is expected to show the empty-field
        // error, and the dialog stays open.
        AlertDialog empty = password(account, "", "");
        TextInputLayout oldLayout = empty.findViewById(R.id.password_wrapper_old);
        assertEquals(app.getString(R.string.error_empty_field), String.valueOf(oldLayout.getError()));
        assertTrue(empty.isShowing());
        // Dismissed so the next password() call picks up a new dialog as the latest.
        empty.dismiss();

        // "Wrong-123" is not the current password, so the change is refused with its own alert.
        password(account, "Wrong-123", "Better-456");
        assertEquals(app.getString(R.string.wrong_pwd_change), alertMessage(account));
        // Accepted here as the current password, so the change succeeds.
        password(account, "Secret-123", "Better-456");
        assertEquals(app.getString(R.string.success_pwd_change), alertMessage(account));
        // Logging in with the new address and new password proves both changes reached the server.
        assertTrue(AuthenticationTest.login(app, new Driver(newMail, "Better-456")).startsWith("token"));
    }

    @Test
    public void theDriversGroupsAreListed() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.button_groups).performClick();
        ListView groups = opened(settings, GroupsSettingsActivity.class).findViewById(R.id.list_view_groups);
        StandIn.await(() -> groups.getAdapter() != null);
        // The driver belongs to exactly one group, "All drivers".
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("All drivers", groups.getAdapter().getItem(0));
    }

    @Test
    public void theAccountIsDeletedAndTheAppLogsOut() {
        // The refresh token is read before deleting, since the logout that follows may clear it.
        String refreshToken = DriveKitSharedPreferencesUtils.INSTANCE.getString("drivekit-refresh-token");
        AccountSettingsActivity account = Robolectric.setupActivity(AccountSettingsActivity.class);
        account.findViewById(R.id.button_delete_account).performClick();
        DeleteAccountActivity delete = opened(account, DeleteAccountActivity.class);
        delete.findViewById(R.id.button_delete_account).performClick();
        // Taps the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the head of the started-activity queue is the splash screen.
        StandIn.await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && SplashScreenActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The server no longer links the old refresh token to any user.
        assertNull(server.userOfRefreshToken(refreshToken));
        // An empty user id shows the app logged out after deletion.
        assertTrue(AppPreferencesUtils.getInstance(app).getUserIdPref().isEmpty());
    }
}
