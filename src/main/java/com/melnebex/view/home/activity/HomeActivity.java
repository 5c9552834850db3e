/*
 * Builds and runs the home screen: a navigation drawer whose items swap fragments into one
 * container, start other activities or show dialogs. onCreate puts up the first screen and then
 * routes launch-intent extras to a challenge, a trip detail, a named section or an external URL.
 * Drawer picks are stored in clickedItemNav and carried out only once the drawer has finished
 * closing, except for a few items handled at once. onResume refreshes drawer counters, titles and
 * warning icons, and registers one sensor receiver that keeps the settings warning current until
 * onDestroy unregisters it. Section fragments are created on first use and cached in fields, and
 * screens that need trips fall back to one shared empty-state fragment when there are none.
 */
package com.melnebex.view.home.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melnebex.BuildConfig;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.config.DKModule;
import com.melnebex.config.SyncModuleManager;
import com.melnebex.config.SyncStatus;
import com.melnebex.drivekit.challenge.ui.ChallengeUI;
import com.melnebex.drivekit.challenge.ui.challengelist.fragment.ChallengeFragment;
import com.melnebex.drivekit.challenge.ui.joinchallenge.fragment.ChallengeParticipationFragment;
import com.melnebex.drivekit.common.ui.component.triplist.TripData;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.DriverAchievementUIEntryPoint;
import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess;
import com.melnebex.drivekit.driverachievement.ui.DriverAchievementUI;
import com.melnebex.drivekit.driverachievement.ui.badges.fragment.BadgesListFragment;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.drivekit.permissionsutils.permissions.receiver.SensorsReceiver;
import com.melnebex.drivekit.ui.DriverDataUI;
import com.melnebex.drivekit.ui.tripdetail.fragments.TripDetailFragment;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI;
import com.melnebex.drivekit.vehicle.ui.vehicles.fragment.VehiclesListFragment;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.AppReviewManager;
import com.melnebex.utils.AutoModeUtils;
import com.melnebex.utils.ChallengeUtils;
import com.melnebex.utils.DateUtils;
import com.melnebex.utils.DeepLinkAnalyser;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PendingIntentUtils;
import com.melnebex.utils.PricingType;
import com.melnebex.utils.Theme;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.utils.UpdateAppManager;
import com.melnebex.utils.Utils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.coaching.activity.CoachingMessageListActivity;
import com.melnebex.view.common.view.InfoBannerView;
import com.melnebex.view.home.activity.logbook.FinancialReportActivity;
import com.melnebex.view.home.controller.CoachingController;
import com.melnebex.view.home.fragment.CoachingFragment;
import com.melnebex.view.home.fragment.DashboardFragment;
import com.melnebex.view.home.fragment.HomeBaseFragment;
import com.melnebex.view.home.fragment.LogbookFragment;
import com.melnebex.view.home.fragment.MyPerformancesFragment;
import com.melnebex.view.home.fragment.NoTripEmptyViewFragment;
import com.melnebex.view.home.fragment.TimelineFragment;
import com.melnebex.view.home.fragment.advices.AdvicesListFragment;
import com.melnebex.view.home.fragment.advices.AdvicesPagerFragment;
import com.melnebex.view.settings.activity.AboutHelpSettingsActivity;
import com.melnebex.view.settings.activity.ContactSettingsActivity;
import com.melnebex.view.settings.activity.SettingsActivity;
import com.melnebex.view.trip.activity.ManualTripActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.Random;
import java.util.Set;

/**
 * Four listener interfaces bring drawer selections, coaching message reloads, advice taps and
 * challenge banner clicks back to this activity.
 */
public class HomeActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        CoachingController.MessagingListener,
        AdvicesListFragment.OnListFragmentInteractionListener,
        InfoBannerView.OnItemClickedListener {

    /**
     * Intent extra with a URL that onCreate hands to launchExternalUrl, after every other launch
     * extra has been handled.
     */
    public static final String REDIRECTION_URL_EXTRA = "redirect_url_extra";
    /**
     * Intent extra holding a fully qualified fragment class name. dispatchToFragment acts only on
     * the challenge list, badge list and vehicle list class names and ignores any other value.
     */
    public static final String FRAGMENT_CLASSNAME = "fragment_classname";
    public static final String MEDIA_TYPE = "media_type";
    public static final String FROM_NOTIFICATION = "from_notification";

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Id of the drawer item picked but not yet acted on. manageNavigationItemSelected runs it when
     * the drawer closes and resets it to 0, which matches no case, so a later close with no new
     * pick does nothing.
     */
    private int clickedItemNav = 0;
    private NavigationView mNavigationView;
    /**
     * Created in onCreate and never reassigned, so onBackPressed and showDashboard always work
     * with this same instance.
     */
    private DashboardFragment mDashboardFragment;
    /**
     * This field and the section fragments below it are created on first use by their show methods
     * and then reused. Returning to a section therefore shows the same instance with its state.
     */
    private TimelineFragment mTimelineFragment;
    private CoachingFragment mCoachingFragment;
    private AdvicesPagerFragment mMyAdvicesFragment;
    private MyPerformancesFragment mMyPerformancesFragment;
    private LogbookFragment mLogbookFragment;
    private ChallengeFragment mChallengeFragment;
    /**
     * A second LogbookFragment, built with the synthesis view type. It is kept apart from
     * mLogbookFragment so that each one keeps its own view type.
     */
    private LogbookFragment mMileageTrackingFragment;
    /**
     * Shared empty-state fragment, only ever set through getNoTripEmptyViewFragment. onBackPressed
     * checks whether it is visible only after it has been created.
     */
    private NoTripEmptyViewFragment noTripEmptyViewFragment;
    private UpdateAppManager updateAppManager;
    private AppPreferencesUtils preferencesUtils;
    /**
     * Passed unchanged to getItinerariesByDayLimitAsync in onResume to fill the logbook counter.
     * Nothing in this class assigns it again.
     */
    private int dayLimit = -1;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns crash report collection on each time the home screen is created.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        setContentView(R.layout.activity_home);
        mFragmentManager = getSupportFragmentManager();

        mDashboardFragment = new DashboardFragment();
        // Every fragment the manager already holds is removed in the same transaction that adds
        // the first screen. After the activity is recreated, this stops a restored fragment from
        // staying in the container beside the new one.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for(Fragment fragment : mFragmentManager.getFragments()){
            if(fragment != null){
                ft.remove(fragment);
            }
        }
        // The pricing theme always opens on the dashboard, even with no trips. Before that, the
        // trip list is told which figure to show: duration by default, distance when pricing is
        // per kilometre or per day.
        if (BuildConfig.THEME == Theme.PRICING) {
            TripData supportedPricedTripData = TripData.DURATION;
            switch (PricingType.getPricingType(this)) {
                case KILOMETER:
                case DAY:
                    supportedPricedTripData = TripData.DISTANCE;
                    break;
            }
            DriverDataUI.INSTANCE.configureTripData(supportedPricedTripData);
            ft.add(R.id.fragment_layout, mDashboardFragment);
        } else {
            // Outside the pricing theme, a user with no trips (filtered check) opens on the
            // empty-state fragment instead of the dashboard.
            ft.add(R.id.fragment_layout, hasNoTrips() ? getNoTripEmptyViewFragment() : mDashboardFragment);
        }
        // The section transactions that the extras below may queue are committed after this one,
        // so their replace runs last and their title, set later, is the one shown.
        ft.commit();
        updateToolbar(R.string.dashboard);

        trackScreenView("dashboard", getClass().getSimpleName());
        preferencesUtils = AppPreferencesUtils.getInstance(this);
        updateAppManager = new UpdateAppManager(this);
        checkGooglePlayServices();

        Intent intent = getIntent();
        // Screen-opening extras are handled in a fixed order: challenge, then trip detail, then
        // named fragment. Each one replaces the screen and title set before it, so when several
        // are present the last one handled is what stays on screen.
        String challengeId = intent.getStringExtra("challenge-id-extra");
        String classname = intent.getStringExtra(FRAGMENT_CLASSNAME);
        String url = intent.getStringExtra(REDIRECTION_URL_EXTRA);

        if(challengeId != null) {
            Challenge challenge =
                    DbChallengeAccess.INSTANCE.findChallengeById(challengeId);

            // If no stored challenge has this id, nothing happens and the screen chosen above
            // stays.
            if(challenge != null) {
                displayFragment(challenge.getTitle(), ChallengeParticipationFragment.Companion.newInstance(challengeId));
            }
        }

        TripListConfigurationType listConfiguration = (TripListConfigurationType) intent.getSerializableExtra("tripListConfiguration-extra");
        String tripItineraryId = intent.getStringExtra("itinId-extra");
        boolean openAdvice = intent.getBooleanExtra("openAdvice-extra", false);
        // The trip detail opens only when a list configuration is present. The itinerary id and
        // the advice flag are passed on as they are, and the id may be null.
        if(listConfiguration != null) {
            displayFragment(R.string.dk_driverdata_alternative_trips,
                    TripDetailFragment.Companion.newInstance(tripItineraryId, openAdvice, listConfiguration));
        }

        if (!TextUtils.isEmpty(classname)) {
            dispatchToFragment(classname);
        }
        if (!TextUtils.isEmpty(url)) {
            launchExternalUrl(url);
        }

        // Marks the first connection as done on every creation, after all launch extras have been
        // handled.
        preferencesUtils.setFirstConnectionPref(false);
    }

    /**
     * Matches full class names. Opening badges this way resets the stored acquired-badge count,
     * and the drawer's badge counter picks up that value after the badge sync in onResume.
     */
    private void dispatchToFragment(String classname){
        if (classname.equals(ChallengeFragment.class.getName())) {
            showChallenges();
        } else if(classname.equals(BadgesListFragment.class.getName())){
            displayFragment(R.string.menu_mybadges, new BadgesListFragment());
            preferencesUtils.setBadgesAcquiredCountPref(0);
        } else if(classname.equals(VehiclesListFragment.class.getName())){
            displayVehiclesList();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the DrawerLayout, and syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // setDrawerListener makes the toggle the drawer's listener. The listener added further
        // down through addDrawerListener works alongside it.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);

        // The drawer is given 85% of the screen width. For example, a screen 1080 pixels wide
        // gives (int)(1080 × 0.85) = 918 pixels.
        int navViewWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        ViewGroup.LayoutParams layoutParams = mNavigationView.getLayoutParams();
        layoutParams.width = navViewWidth;
        mNavigationView.setLayoutParams(layoutParams);

        mNavigationView.setNavigationItemSelectedListener(this);
        // Checks the dashboard item even when a launch extra opened another section in onCreate.
        mNavigationView.setCheckedItem(R.id.nav_dashboard);
        // Fonts are applied once here. onResume sets the vehicle item's font itself, because it
        // replaces that item's title text.
        setNavigationItemFont();

        // Challenge counters, the conditions-filled notification and the info banners are rebuilt
        // only after a successful challenge sync. Any other sync status leaves them as they were.
        SyncModuleManager.INSTANCE.syncModule(DKModule.CHALLENGE, syncStatus -> {
            if(syncStatus == SyncStatus.SUCCESS){
                initChallenges();
            }
        });

        if (getSupportActionBar() != null) {
            // The title that onCreate set: "Dashboard", or a section's opened from the launch intent.
            getSupportActionBar().setTitle(getTitle());
        }

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Each time the drawer opens, a "menu" screen view is tracked.
                trackScreenView("menu", getClass().getSimpleName());
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Items closed by onNavigationItemSelected are carried out here, once the close
                // has completed. Items handled there at once have already reset clickedItemNav to
                // 0, so their later close does nothing.
                manageNavigationItemSelected();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Runs on every resume, so a changed first name or logo shows the next time the drawer opens.
     * The welcome line is the welcome text, one space, then the stored first name.
     */
    private void refreshFirstname() {
        TextView textViewWelcomeMessage = mNavigationView.getHeaderView(0).findViewById(R.id.text_view_menu_welcome);
        textViewWelcomeMessage.setVisibility(View.VISIBLE);

        ImageView logo = mNavigationView.getHeaderView(0).findViewById(R.id.header_logo);
        textViewWelcomeMessage.setText(getString(R.string.menu_welcome) + " " + UserInfoManager.getFirstname());
        loadHeaderLogo(logo);
    }

    /**
     * Request code 9000 is passed to the error dialog that Google Play services shows.
     */
    private void checkGooglePlayServices() {
        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        int code = gaa.isGooglePlayServicesAvailable(this);
        if (code != ConnectionResult.SUCCESS) {
            if (gaa.isUserResolvableError(code)) {
                // If the error cannot be resolved by the user, no dialog is shown and the activity
                // carries on. onActivityResult only handles UPDATE_APP_REQUEST_CODE, so a result
                // for 9000 has no effect there.
                gaa.getErrorDialog(this, code, 9000).show();
            }
        }
    }

    /**
     * Decodes a Base64 logo stored under "logoKeyPref" in the default shared preferences. With no
     * stored value, the header keeps whatever image its layout sets.
     */
    private void loadHeaderLogo(final ImageView logoImageView) {
        final String encodedImage = PreferenceManager.getDefaultSharedPreferences(this).getString("logoKeyPref", null);
        if (encodedImage != null) {
            final Bitmap bitmap = Utils.decodeBase64(encodedImage);
            logoImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the update manager go on with an in-app update it has already started.
        updateAppManager.continueUpdateIfNeeded(this);

        // Registers the sensor receiver only the first time; on later resumes the field is already
        // set, so nothing new is registered.
        registerReceiver();
        // The coaching controller holds this activity while it is resumed, and onPause clears it
        // again.
        CoachingController.getInstance().setHome(this);
        SyncModuleManager.INSTANCE.syncModule(DKModule.COACHING);
        // After the badge sync, the badge counter shows the stored acquired count. showMyBadges
        // and the badges launch extra reset that count to 0.
        SyncModuleManager.INSTANCE.syncModule(DKModule.BADGE, b->{
            setBadgesNotificationCount(preferencesUtils.getBadgesAcquiredCountPref());
        });

        // Sets the coaching counter from the controller's current unread total.
        messagesReload();

        TripManager tripManager = new TripManager();
        refreshFirstname();

        // The logbook counter shows how many itineraries this call returns for dayLimit.
        tripManager.getItinerariesByDayLimitAsync(dayLimit, itineraries ->
                setLogbookNotificationCount(itineraries.size()));

        // The vehicle item reads "my vehicle" with zero or one vehicle, and the vehicle-list title
        // with two or more. Anything thrown here is caught and ignored, so the rest of onResume
        // still runs.
        try {
            if (mNavigationView != null) {
                MenuItem myNavVehicleItem = mNavigationView.getMenu().findItem(R.id.nav_vehicle);

                if (VehicleManager.getVehiclesUnsorted().size() <= 1) {
                    myNavVehicleItem.setTitle(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.my_vehicle)));

                } else {
                    myNavVehicleItem.setTitle(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.title_activity_vehicle_list)));
                }
            }
        } catch (Exception e) {

        }

        if (AppReviewManager.INSTANCE.shouldAskForReview(this)) {
            AppReviewManager.INSTANCE.requestReview(this);
        }

        // Checks app versions on every resume; onActivityResult runs the check again after an
        // update is cancelled.
        updateAppManager.checkAppVersions(this);
        // The drawer warnings are worked out again here. The sensor receiver also redoes the
        // settings warning whenever a GPS, Bluetooth or connectivity broadcast arrives.
        refreshDiagnosticStates();
        setWarningForSettingsItem();
        setWarningForMyVehiclesItem();
    }

    private void initChallenges(){
        // Counter of challenges the user has not joined, computed with the flag false.
        // onChallengeItemClicked computes the same set with the flag true.
        setChallengesNotificationCount(ChallengeUtils.getUnJoinedChallengeIds(this, false).size());

        // Only the first challenge in the stored list is checked for the conditions-filled
        // notification. With no stored challenges, nothing else in this method runs.
        if(DbChallengeAccess.INSTANCE.findAllChallenges().size() > 0) {
            Challenge challenge = DbChallengeAccess.INSTANCE.findAllChallenges().get(0);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            // Notification target: the challenges list on the home screen
            Intent resultIntent = new Intent(this, HomeActivity.class);
            resultIntent.putExtra(HomeActivity.FRAGMENT_CLASSNAME, ChallengeFragment.class.getName());
            // The stack builder adds the home intent's parent stack. A random request code between
            // 0 and Integer.MAX_VALUE - 1 keeps this PendingIntent apart from earlier ones that
            // would otherwise match it.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(resultIntent);
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntentUtils.getImmutableFlag());

            // The stored id makes the notification fire at most once per challenge. With "abc"
            // stored and "abc" as the first challenge, nothing is sent. With "xyz" first, PENDING
            // and its conditions filled, the notification is sent and "xyz" is stored.
            if(!sharedPreferences.getString("lastChallengeConditionsFilled", "").equals(challenge.getChallengeId())){
                if (challenge.getConditionsFilled() && challenge.getStatus() == ChallengeStatus.PENDING) {
                    NotificationUtils.sendNotification(this, NotificationType.NOTIFICATION_CHALLENGE_CONDITIONS_FILLED, pendingIntent, null, challenge.getTitle(), null);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("lastChallengeConditionsFilled", challenge.getChallengeId());
                    // commit writes the preference synchronously, so the id is saved before the
                    // banners are refreshed.
                    editor.commit();
                }
            }

            // Refreshes the banners only when the current fragment is a HomeBaseFragment; any
            // other fragment is left as it is.
            Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_layout);
            if (fragment instanceof HomeBaseFragment) {
                HomeBaseFragment tdfrag = (HomeBaseFragment) fragment;
                tdfrag.updateInfoBanners(this);
            }
        }
    }

    /**
     * One receiver object is registered for three broadcasts: location provider changes, Bluetooth
     * state changes and connectivity changes. Its callbacks store each reading in gpsState,
     * networkState and bluetoothState, and a broadcast then recomputes the diagnostic states and
     * the settings warning.
     */
    private void registerReceiver() {
        if (sensorsReceiver == null) {
            sensorsReceiver = new SensorsReceiver() {
                @Override
                public void getGpsState(boolean gpsEnable) {
                    gpsState = gpsEnable;
                }

                @Override
                public void getConnectivityState(boolean networkAvailable) {
                    networkState = networkAvailable;
                }

                @Override
                public void getBluetoothState(boolean bluetoothActivated) {
                    bluetoothState = bluetoothActivated;
                }

                @Override
                public void onSensorBroadcastReceived() {
                    refreshDiagnosticStates();
                    setWarningForSettingsItem();
                }
            };

            IntentFilter gpsFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
            registerReceiver(sensorsReceiver, gpsFilter);
            IntentFilter blueFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(sensorsReceiver, blueFilter);
            IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(sensorsReceiver, networkFilter);
        }
    }

    /**
     * Called only from onDestroy, so the receiver stays registered while the activity is paused
     * and resumed.
     */
    private void unregisterReceiver() {
        if (sensorsReceiver != null) {
            unregisterReceiver(sensorsReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the coaching controller from holding this paused activity as its home; onResume
        // sets it again.
        CoachingController.getInstance().setHome(null);
    }

    private void processDeepLink(String stringDeepLink) {
        DeepLinkAnalyser.parseDeepLink(stringDeepLink, this);

    }

    /**
     * Creates the empty-state fragment once, on first request, and returns that same instance to
     * every screen that needs trips.
     */
    private NoTripEmptyViewFragment getNoTripEmptyViewFragment(){
        if(noTripEmptyViewFragment == null){
            noTripEmptyViewFragment = new NoTripEmptyViewFragment();
        }
        return noTripEmptyViewFragment;
    }

    /**
     * Sections are replaced without a back stack, so this is the only way back between them. An
     * open drawer closes first. Any section other than the dashboard leads back to the dashboard,
     * which outside the pricing theme may again be the empty view. On the empty view or the
     * dashboard, the task moves to the background instead of finishing.
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!mDashboardFragment.isVisible()) {
            if(noTripEmptyViewFragment != null && noTripEmptyViewFragment.isVisible()){
                moveTaskToBack(true);
            } else {
                if (BuildConfig.THEME == Theme.PRICING) {
                    displayFragment(R.string.dashboard, mDashboardFragment);
                } else {
                    displayFragmentIfHasTrips(R.string.dashboard, mDashboardFragment);
                }
            }
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Finishes this instance and starts a new one with the same intent, so its launch extras are
     * handled again by the new onCreate.
     */
    public void restartHome() {
        finish();
        startActivity(getIntent());
    }

    private boolean hasNoTrips() {
        return hasNoTrips(true);
    }

    /**
     * Asks a new TripManager and passes the filtered flag on unchanged. The no-argument form uses
     * true, and showMyTrips uses false.
     */
    private boolean hasNoTrips(boolean filtered) {
        TripManager tripManager = new TripManager();
        return !tripManager.hasTrips(filtered);
    }

    private void showMyAdvices() {

        // The progress dialog is hidden again before the fragment is displayed, since nothing in
        // between waits.
        showProgressDialog(getString(R.string.loading));

        if(mMyAdvicesFragment == null) {
            mMyAdvicesFragment = new AdvicesPagerFragment();
        }
        hideProgressDialog();
        displayFragment(R.string.advices_list_menu, mMyAdvicesFragment);
    }

    private void showMaintenanceBook() {
        // With no vehicles, a closable dialog explains this instead of opening the odometer
        // screen.
        if(VehicleManager.getVehiclesUnsorted().isEmpty()){
            new AlertDialogUtils.AlertBuilder()
                    .init(this)
                    .title(getString(R.string.my_vehicle))
                    .message(getString(R.string.no_vehicle_description))
                    .iconResId(R.mipmap.ic_launcher)
                    .positiveButton(getString(R.string.close), (di,which)->{
                        di.dismiss();
                    })
                    .cancelable(true)
                    .show();
        } else {
            DriveKitVehicleUI.INSTANCE.startOdometerUIActivity(this, null);
        }
    }
    /**
     * Builds a new trip list fragment each time and checks for trips with the unfiltered count.
     */
    public void showMyTrips() {
        displayFragmentIfHasTrips(R.string.menu_mytrips,
                DriverDataUI.INSTANCE.createTripListFragment(), false);
    }

    private void showMileageTracking() {

        // Mileage tracking is displayed whether or not trips exist.
        if (mMileageTrackingFragment == null) {
            mMileageTrackingFragment = LogbookFragment.newInstance(LogbookViewType.LOGBOOK_SYNTHESIS_TYPE);
        }
        displayFragment(R.string.menu_mileage_traking, mMileageTrackingFragment);
    }

    private void showFinancialReport(LogbookViewType logbookViewType) {

        // The pricing synthesis type is only requested from the drawer in the pricing theme. If
        // the start date is still in the future, a dialog is shown and onBackPressed is called,
        // which follows the same rules as the back key; otherwise the report activity opens.
        if (DateUtils.isStartEffectiveDateInFuture(this)
                && logbookViewType == LogbookViewType.LOGBOOK_SYNTHESIS_PRICING_TYPE) {

            new AlertDialogUtils.AlertBuilder()
                    .init(this)
                    .title(getString(R.string.start_date_label_title))
                    .message(getString(R.string.generic_menu_consumption_demo_mode_desc))
                    .iconResId(R.mipmap.ic_launcher)
                    .positiveButton(getString(R.string.close), (di,which)->{
                        di.dismiss();
                    })
                    .cancelable(true)
                    .show();

            onBackPressed();
        } else {
            FinancialReportActivity.start(this, logbookViewType);
        }

    }

    private void showLogbook() {
        if (mLogbookFragment == null) {
            mLogbookFragment = LogbookFragment.newInstance(LogbookViewType.LOGBOOK_DEFAULT_TYPE);
        }
        // The logbook falls back to the empty view when there are no trips, using the filtered
        // count.
        displayFragmentIfHasTrips(R.string.menu_logbook, mLogbookFragment);

    }

    public void showChallenges() {
        // Challenges are shown whether or not trips exist.
        if (mChallengeFragment == null) {
            mChallengeFragment = ChallengeUI.INSTANCE.createChallengeListFragment();
        }
        displayFragment(R.string.dk_challenge_menu, mChallengeFragment);
    }

    public void showMyRanking() {

        // A non-empty stored main group label gives a ranking for that group; otherwise the
        // default ranking is shown. A new fragment is built on each call.
        String groupLabel = AppPreferencesUtils.getInstance(this).getMainGroupLabelPref();
        displayFragment(R.string.dk_achievements_ranking_menu_ranking,
                !TextUtils.isEmpty(groupLabel) ?
                        DriverAchievementUI.INSTANCE.createRankingFragment(groupLabel) :
                        DriverAchievementUI.INSTANCE.createRankingFragment());

    }

    public void showCoaching() {
        if (mCoachingFragment == null) {
            mCoachingFragment = new CoachingFragment();
        }
        displayFragment(R.string.coaching, mCoachingFragment);
    }

    public void showTimeline() {
        if (mTimelineFragment == null) {
            mTimelineFragment = new TimelineFragment();
        }
        displayFragmentIfHasTrips(R.string.timeline, mTimelineFragment);
    }

    private void showDashboard() {
        // Same theme rule as onCreate: the pricing theme shows the dashboard unconditionally.
        if (BuildConfig.THEME == Theme.PRICING) {
            displayFragment(R.string.dashboard, mDashboardFragment);
        } else {
            displayFragmentIfHasTrips(R.string.dashboard, mDashboardFragment);
        }
    }

    public void showMyDriving() {
        // The progress dialog stays up until the asynchronous trip load returns. The callback then
        // gives the trips to the cached fragment and displays it, or the empty view when there are
        // no trips.
        showProgressDialog(getString(R.string.loading));
        TripManager tripManager = new TripManager();
        tripManager.getDKTripsAsync(itineraries -> {
            if (mMyPerformancesFragment == null) {
                mMyPerformancesFragment = new MyPerformancesFragment();
            }
            mMyPerformancesFragment.setTrips(itineraries);
            hideProgressDialog();
            displayFragmentIfHasTrips(R.string.my_performances, mMyPerformancesFragment);
        });

    }

    public void showMyBadges() {
        // Resets both the stored badge count and the drawer counter at once, so the counter clears
        // without waiting for the next resume.
        displayFragment(R.string.menu_mybadges, new BadgesListFragment());
        preferencesUtils.setBadgesAcquiredCountPref(0);
        setBadgesNotificationCount(0);
    }

    private void showMyStreaks() {
        DriverAchievementUIEntryPoint driverAchievementUIEntryPoint =
                DriveKitNavigationController.INSTANCE.getDriverAchievementUIEntryPoint();

        // Nothing happens when the navigation controller has no achievement entry point.
        if(driverAchievementUIEntryPoint != null){
            displayFragment(R.string.menu_streaks, driverAchievementUIEntryPoint.createStreakListFragment());
        }
    }

    private void closeDrawer() {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }

    private void manageNavigationItemSelected() {
        // Maps the pending drawer id to its action. Ids with no case, including 0, do nothing. The
        // id is always reset afterwards.
        switch (clickedItemNav) {
            case R.id.nav_sign_out:
                confirmLogout();
                break;
            case R.id.contact:
                startActivity(new Intent(getApplicationContext(), ContactSettingsActivity.class));
                break;
            case R.id.help_about:
                startActivity(new Intent(getApplicationContext(), AboutHelpSettingsActivity.class));
                break;
            case R.id.nav_tutorial:
                startActivity(new Intent(getApplicationContext(), TutorialActivity.class));
                break;
            case R.id.nav_dashboard:
                showDashboard();
                break;
            case R.id.nav_trips:
                showMyTrips();
                break;
            case R.id.nav_performances:
                showMyDriving();
                break;
            case R.id.nav_mileage_tracking:
                showMileageTracking();
                break;
            case R.id.nav_financial_report_duration:
                // The pricing theme asks for the pricing synthesis, which showFinancialReport may
                // block while the start date is in the future.
                if (BuildConfig.THEME == Theme.PRICING) {
                    showFinancialReport(LogbookViewType.LOGBOOK_SYNTHESIS_PRICING_TYPE);
                } else {
                    showFinancialReport(LogbookViewType.LOGBOOK_SYNTHESIS_DURATION_TYPE);
                }
                break;
            case R.id.nav_logbook:
                showLogbook();
                break;
            case R.id.nav_advices:
                showMyAdvices();
                break;
            case R.id.nav_maintenance:
                showMaintenanceBook();
                break;
            case R.id.nav_timeline:
                showTimeline();
                break;
            case R.id.nav_coaching:
                showCoaching();
                break;
            case R.id.nav_challenges:
                showChallenges();
                break;
            case R.id.nav_streaks:
                showMyStreaks();
                break;
            case R.id.nav_badges:
                showMyBadges();
                break;
            case R.id.nav_ranking:
                showMyRanking();
                break;
            case R.id.nav_parameters:
                startSettings();
                break;
            case R.id.nav_my_personal_area:
                launchPersonalArea();
                break;
            case R.id.nav_vehicle:
                displayVehiclesList();
                break;
            default:
                break;
        }
        clickedItemNav = 0;
    }

    private void startSettings(){
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void applyFontToMenuItem(MenuItem mi) {
        Typeface primaryFont = TypeFaceSetter.getPrimaryFont(this);
        SpannableString mNewTitle = TypeFaceSetter.setTypeface(primaryFont, mi.getTitle());
        mi.setTitle(mNewTitle);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        clickedItemNav = item.getItemId();

        // Items in this list are handled at once and leave the drawer open. Every other item
        // closes the drawer and runs when it closes. Returning true shows the item as selected.
        if (!Arrays.asList(R.id.nav_invite, R.id.nav_tutorial, R.id.nav_parameters).contains(clickedItemNav)) {
            closeDrawer();
        } else {
            manageNavigationItemSelected();
        }
        return true;
    }

    private void displayFragmentIfHasTrips(int string, Fragment fragment) {
        displayFragmentIfHasTrips(string, fragment, true);
    }

    /**
     * The title is set to the requested section even when the empty view is shown. For example,
     * choosing the logbook with no trips shows the empty view under the logbook title.
     */
    private void displayFragmentIfHasTrips(int string, Fragment fragment, boolean filtered) {
        displayFragment(string, hasNoTrips(filtered) ? getNoTripEmptyViewFragment() : fragment);
    }

    private void displayFragment(int string, Fragment fragment) {
        updateToolbar(string);
        replaceFragment(fragment);
    }

    private void displayFragment(String string, Fragment fragment) {
        updateToolbar(string);
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // An already visible fragment is not committed again, so choosing the current section only
        // resets the title.
        if (!fragment.isVisible()) {
            ft.replace(R.id.fragment_layout, fragment);
            // The back stack is kept empty on purpose; onBackPressed handles moving between
            // sections.
            ft.disallowAddToBackStack();
            ft.commit();
        }
    }

    private void updateToolbar(int string) {
        setTitle(getString(string));
    }

    private void updateToolbar(String title) {
        setTitle(title);
    }

    /**
     * Public so a fragment can check a drawer item and set the matching title in one call.
     */
    public void updateToolbar(int string, int navId) {
        mNavigationView.setCheckedItem(navId);
        updateToolbar(string);
    }

    @Override
    public void onClickAdvice(BaseTripAdvice advice, int itemNumber) {
        // The item number is not used; only the advice is passed on.
        displayTripAdvice(advice);
    }


    private void setCoachingNotificationCount(int count) {
        setNotificationCountForMenuItem(R.id.nav_coaching, count);
        // The dashboard's own coaching counter is updated only when the dashboard is visible,
        // while the drawer counter is always updated.
        if (mDashboardFragment != null && mDashboardFragment.isVisible())
            mDashboardFragment.setCoachingNotificationCount(count);
    }

    private void setLogbookNotificationCount(int count) {
        setNotificationCountForMenuItem(R.id.nav_logbook, count);
    }

    private void setChallengesNotificationCount(int count) {
        setNotificationCountForMenuItem(R.id.nav_challenges, count);
    }

    private void setBadgesNotificationCount(int count) {
        setNotificationCountForMenuItem(R.id.nav_badges, count);
    }


    @SuppressLint("SetTextI18n")
    private void setNotificationCountForMenuItem(int menuItemId, int count) {
        MenuItem menuItem = mNavigationView.getMenu().findItem(menuItemId);
        if (menuItem != null) {
            if (menuItem.getActionView() != null && menuItem.isVisible()) {
                TextView notificationCountTextView =
                        menuItem.getActionView().findViewById(R.id.text_view_notification);
                notificationCountTextView.setText(count + "");
                if (count != 0) {
                    notificationCountTextView.setVisibility(View.VISIBLE);
                } else {
                    notificationCountTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    private void setNavigationItemFont() {
        Menu m = mNavigationView.getMenu();
        // Applies the primary font to each top-level item and to each item of its submenu; menus
        // nested any deeper are not reached.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    applyFontToMenuItem(subMenu.getItem(j));
                }
            }
            applyFontToMenuItem(mi);
        }
    }

    private void setWarningForSettingsItem() {
        MenuItem menuItem = mNavigationView.getMenu().findItem(R.id.nav_parameters);
        if (menuItem != null) {
            if (menuItem.isVisible() && menuItem.getActionView() != null) {
                ImageView warningImageView =
                        menuItem.getActionView().findViewById(R.id.image_view_warning);
                if (warningImageView != null) {
                    // The settings warning shows when any one of these holds: a permission error,
                    // a beacon banner due, a Bluetooth banner due, or auto mode turned off. When
                    // none holds, it is GONE.
                    if (PermissionsUtilsUI.INSTANCE.hasError(this)
                            || VehicleManager.shouldDisplayBeaconInfoBanner()
                            || VehicleManager.shouldDisplayBluetoothInfoBanner()
                            || !AutoModeUtils.isAutoModeEnabled(getApplicationContext())) {
                        warningImageView.setVisibility(View.VISIBLE);
                    } else {
                        warningImageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void setWarningForMyVehiclesItem() {
        MenuItem menuItem = mNavigationView.getMenu().findItem(R.id.nav_vehicle);
        if (menuItem != null) {
            if (menuItem.isVisible() && menuItem.getActionView() != null) {
                ImageView warningImageView =
                        menuItem.getActionView().findViewById(R.id.image_view_warning);
                if (warningImageView != null) {
                    // The vehicle warning shows only when there are no vehicles, matching the
                    // dialog in showMaintenanceBook.
                    if (VehicleManager.getVehiclesUnsorted().size() >= 1) {
                        warningImageView.setVisibility(View.GONE);
                    }else{
                        warningImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void onManualTripClicked(final AlertDialog liveTripChoiceDialog, View view) {
        Intent manualTripIntent = new Intent(getApplicationContext(), ManualTripActivity.class);
        startActivity(manualTripIntent);
        // The view argument is not used; the choice dialog is dismissed after the next screen has
        // been started.
        liveTripChoiceDialog.dismiss();
    }

    private void onLiveTripClicked(final AlertDialog liveTripChoiceDialog, View view) {
        startLiveTrip();
        liveTripChoiceDialog.dismiss();
    }

    public void handleGoButton() {

        // Starts a live trip straight away, without the live or manual choice dialog.
        startLiveTrip();
    }

    private void confirmLogout() {

        // Yes logs out through the application with true; No dismisses the dialog, and the dialog
        // can also be cancelled.
        new AlertDialogUtils.AlertBuilder()
                .init(this)
                .title(getString(R.string.app_name))
                .message(getString(R.string.sign_out_confirmation))
                .iconResId(R.mipmap.ic_launcher)
                .positiveButton(getString(R.string.yes), (di,which)->{
                    ((MelneBexApplication) getApplicationContext()).logout(true);
                })
                .negativeButton(getString(R.string.no), (di,which)->{
                    di.dismiss();
                })
                .cancelable(true)
                .show();

    }

    public void onClickCoachingCard(DKCoachingType card) {
        // Opens the message list for the tapped card's coaching type.
        CoachingMessageListActivity.start(this, card.getType());
    }

    @Override
    public void messagesReload() {
        // Callback from the coaching controller, which holds this activity only while it is
        // resumed; the counter shows the controller's total of unread messages.
        setCoachingNotificationCount(CoachingController.getInstance().getTotalUnreadMessages());
    }

    public void refreshLogbookFragment() {
        // The list is refreshed only while the logbook is on screen; otherwise nothing happens.
        if (mLogbookFragment != null && mLogbookFragment.isVisible()) {
            mLogbookFragment.refreshList();
        }
    }

    @Override
    public void onChallengeItemClicked(boolean isFromDashboard) {
        // From the dashboard, exactly one unjoined challenge opens its participation screen
        // directly, and zero or several open the challenge list. In every case, the current
        // HomeBaseFragment's banners are refreshed afterwards.
        Set<String> unJoinedChallengeIds = ChallengeUtils.getUnJoinedChallengeIds(this, true);
        if(isFromDashboard) {
            if(unJoinedChallengeIds.size() == 1) {
                String challengeId = unJoinedChallengeIds.toArray()[0].toString();
                ChallengeUI.INSTANCE.startChallengeParticipationActivity(this, challengeId);
            } else {
                showChallenges();
            }
        }

        Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_layout);
        if (fragment instanceof HomeBaseFragment) {
            HomeBaseFragment tdfrag = (HomeBaseFragment) fragment;
            tdfrag.updateInfoBanners(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the sensor receiver that onResume registered and detaches the update
        // manager's listener.
        unregisterReceiver();
        updateAppManager.unregisterListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the update request code is handled. RESULT_OK cancels both update notifications.
        // RESULT_CANCELED, or result code 1, runs the version check again. Any other result does
        // nothing.
        if (requestCode == UpdateAppManager.UPDATE_APP_REQUEST_CODE) {
            switch (resultCode) {
                case AppCompatActivity.RESULT_OK:
                    NotificationUtils.cancelNotification(this, NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL);
                    NotificationUtils.cancelNotification(this, NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_NEW_VERSION);
                    break;
                case AppCompatActivity.RESULT_CANCELED:
                case 1:
                    updateAppManager.checkAppVersions(this);
                    break;
            }
        }
    }
}
