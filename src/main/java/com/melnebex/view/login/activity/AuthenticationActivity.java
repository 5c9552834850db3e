/*
 * A base for login screens. Its failure helpers hide the progress dialog and show a snackbar in
 * mCoordinatorLayout. loginSucceeded starts a fixed chain: store session values in preferences,
 * check client data, get an API key from the manifest or the server, then sync vehicles, working
 * hours, trips and coaching one after another. The chain ends with the permission screens and the
 * tutorial. Each step starts from the previous step's callback, and the progress message changes
 * as it goes.
 */
package com.melnebex.view.login.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.authentication.CustomerValidation;
import com.melnebex.authentication.clientdata.ClientDataManager;
import com.melnebex.config.DKModule;
import com.melnebex.config.SDKConfig;
import com.melnebex.config.SyncModuleManager;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.service.sync.TripSynchronisation;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ErrorMessageUtils;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.WorkerUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import java.util.HashMap;

public class AuthenticationActivity extends BaseActivity {

    /**
     * The snackbar anchor for every failure helper. This class never assigns it, so subclasses
     * must set it.
     */
    protected CoordinatorLayout mCoordinatorLayout;
    private AppPreferencesUtils preferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtils = AppPreferencesUtils.getInstance(getApplicationContext());
    }

    protected void loginFailed(){
        hideProgressDialog();
        showSnackBar(getString(R.string.authentification_failed), mCoordinatorLayout);
    }

    /**
     * Codes 1, 3 and 5 have their own messages. Any other code, for example 2, shows the generic
     * connection failure.
     */
    protected void signinFailed(int signinErrorId){
        hideProgressDialog();
        switch (signinErrorId){
            case 1:
                showSnackBar(getString(R.string.mail_already_exist), mCoordinatorLayout);
                break;
            case 5:
                showSnackBar(getString(R.string.wrong_societaire_number), mCoordinatorLayout);
                break;
            case 3:
                showSnackBar(getString(R.string.april_moto_information_invalid), mCoordinatorLayout);
                break;
            default:
                showSnackBar(getString(R.string.connection_failed), mCoordinatorLayout);
                break;
        }
    }

    protected void networkUnavailable(){
        hideProgressDialog();
        showSnackBar(getString(R.string.network_unavailable), mCoordinatorLayout);
    }

    protected void invalidContractNumber(){
        hideProgressDialog();
        showSnackBar(getString(R.string.error_contract_number), mCoordinatorLayout);
    }

    protected void invalidCredentials(){
        hideProgressDialog();
        showSnackBar(getString(R.string.invalid_connection), mCoordinatorLayout);
    }

    /**
     * Uses a message built from the response when one exists. A null response or a null message
     * falls back to the generic connection failure text.
     */
    protected void loginError(ErrorResponse errorResponse){
        hideProgressDialog();
        String errorMessage = null;
        if(errorResponse != null) {
            errorMessage = ErrorMessageUtils.getErrorResponseMessage(this, errorResponse);
        }
        if (errorMessage == null) {
            errorMessage = getString(R.string.connection_failed);
        }
        showSnackBar(errorMessage, mCoordinatorLayout);
    }

    /**
     * The token is stored before the client data check, so it is saved before
     * retrieveCustomerApiKey uses it. The email is stored as both email and user id. The ranking
     * flag is the opposite of the opt-out, so hasOptOutRanking set to true saves false.
     */
    protected void loginSucceeded(String acceptPushData, String email, String token, String refreshToken, String firstName, String lastName, String contractNumber, boolean hasOptOutRanking, HashMap<String, String> clientData){

        showProgressDialog(getString(R.string.sync_user_info_loading_message));

        UserInfoManager.synchronize(firstName, lastName, contractNumber);
        preferencesUtils.setAcceptPushDataPref(acceptPushData);
        preferencesUtils.setEmailPref(email);
        preferencesUtils.setUserIdPref(email);
        preferencesUtils.setTokenPref(token);
        preferencesUtils.setRefreshTokenPref(refreshToken);
        preferencesUtils.setRankingPref(!hasOptOutRanking);
        preferencesUtils.setFirstConnectionDate();
        ClientDataManager.INSTANCE.checkClientData(this, clientData, () -> retrieveCustomerApiKey(token));

    }

    /**
     * Before any sync it initialises the SDK and creates each channel that is flagged create and
     * not yet enabled. It also clears the disconnected-user notification, cancels the login
     * checker workers, and schedules the version and odometer workers.
     */
    protected void syncDriveKitModules(){
        SDKConfig.getInstance().initialize(getApplicationContext());
        for(NotificationChannelType channelType : NotificationChannelType.values()){
            if(!NotificationUtils.isNotificationChannelEnabled(this, channelType.channelId) && channelType.create){
                NotificationUtils.createChannel(this, channelType);
            }
        }
        NotificationUtils.cancelNotification(this, NotificationType.NOTIFICATION_DISCONNECTED_USER);
        WorkerUtils.cancelWorkersByTag(this, WorkerUtils.WorkerTags.LOGIN_CHECKER_TAG);
        WorkerUtils.createVersionsCheckerWorker(this);
        WorkerUtils.createOdometerHistoryCheckerWorker(this);
        showProgressDialog(getString(R.string.sync_vehicles_loading_message));
        // The callbacks nest, so each sync starts only after the previous one reports back. No
        // status is checked, so a failed step still moves on. The working hours and coaching
        // messages appear only when that module is present, but syncModule is called either way.
        DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((status, response) -> {

            if(SyncModuleManager.INSTANCE.hasModule(DKModule.WORKING_HOURS)){
                showProgressDialog(getString(R.string.sync_working_hours_loading_message));
            }

            SyncModuleManager.INSTANCE.syncModule(DKModule.WORKING_HOURS, status1 -> {

                TripSynchronisation tripSynchronisation = new TripSynchronisation();
                showProgressDialog(getString(R.string.sync_trips_loading_message));

                tripSynchronisation.synchronizeAllTrips(tripSyncStatus -> {

                    if(SyncModuleManager.INSTANCE.hasModule(DKModule.COACHING)){
                        showProgressDialog(getString(R.string.sync_coaching_loading_message));
                    }

                    SyncModuleManager.INSTANCE.syncModule(DKModule.COACHING, status11 -> {
                        // finishLogin is the chain's only exit, and the progress dialog is hidden
                        // after it runs.
                        finishLogin();
                        hideProgressDialog();
                    });

                });

            });
        }, SynchronizationType.DEFAULT);
    }

    /**
     * Reads the key from the manifest meta-data. A missing bundle, a missing entry or an unknown
     * package leaves the key null or empty, and the key is then fetched from the server with the
     * login token.
     */
    private void retrieveCustomerApiKey(String token){
        String apiKey = null;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            apiKey = aBundle != null ? aBundle.getString("com.melnebex.sdk.API_KEY") : null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("MelneBex App", "Unable to retrieve local api key");
            apiKey = "";
        }
        if(TextUtils.isEmpty(apiKey)){
            CustomerValidation customerValidation = new CustomerValidation();
            customerValidation.getApiKey(token, this, new CustomerValidation.GetApiKeyListener() {
                @Override
                public void apikey(String apiKey) {
                    // A fetched key is saved before the sync starts. A key found in the manifest
                    // is not written to preferences here.
                    preferencesUtils.setApiKeyPref(apiKey);
                    syncDriveKitModules();
                }

                @Override
                public void error(int errorCode) {
                    // On error the user sees a toast, the progress dialog is hidden and the app
                    // logs out, so the chain ends here.
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.generic_customer_validation_apikey_error,
                            Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                    ((MelneBexApplication)getApplicationContext()).logout(true);
                }
            });
        }
        else{
            syncDriveKitModules();
        }
    }

    private void finishLogin(){
        // The SDK is configured and the tutorial opened with "firstCo" set to true only inside the
        // permission flow's callback. finishAffinity runs as soon as showPermissionViews returns,
        // and it closes this activity and those below it in the task.
        PermissionsUtilsUI.INSTANCE.showPermissionViews(this,() -> {
            SDKConfig.getInstance().configure(getApplicationContext());
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra("firstCo", true);
            startActivity(intent);
        });
        finishAffinity();
    }
}
