/*
 * Builds the home dashboard screen: two shortcut buttons chosen by build configuration, a go
 * button whose label and action follow the trip-recording state, child fragments for synthesis
 * cards and last trips, and an optional assistance phone-call entry. onCreateView binds the views
 * once, while onResume rebuilds the dynamic content every time the screen returns. onResume also
 * registers the fragment as the application's single SDK state listener, and onPause clears it, so
 * onSdkStateChanged only refreshes the go button while the fragment is resumed. Coaching badge
 * counts use the notification views bound in onCreateView, so setCoachingNotificationCount has no
 * visible effect before that.
 */
package com.melnebex.view.home.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.melnebex.BuildConfig;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.authentication.AcceptPushData;
import com.melnebex.config.TechnicalName;
import com.melnebex.drivekit.SdkStateListener;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.drivekit.ui.DriverDataSynthesisCardsUI;
import com.melnebex.drivekit.ui.DriverDataUI;
import com.melnebex.drivekit.ui.synthesiscards.fragment.DKSynthesisCardViewPagerFragment;
import com.melnebex.model.enums.AcceptPushDataType;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.utils.DashboardShortcut;
import com.melnebex.utils.DashboardTheme;
import com.melnebex.utils.DashboardThemeUtils;
import com.melnebex.utils.PricingType;
import com.melnebex.utils.Theme;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.listeners.OnAcceptPushDataCheckListener;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.controller.CoachingController;

import java.util.Arrays;
import java.util.List;

public class DashboardFragment extends HomeBaseFragment implements SdkStateListener {

    //UI
    private Context mContext;
    /**
     * The button stays GONE after onCreateView, but checkTripRunning and initGoButton still update
     * its text and click action.
     */
    private TextView goButton;
    /**
     * Badge for the first shortcut position; it is only shown when that position is configured as
     * COACHING.
     */
    private TextView textViewNotification1;
    private TextView textViewNotification2;
    private LinearLayout contactAssistanceLayout;

    public DashboardFragment(){
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        bindInfoBanners(view);

        contactAssistanceLayout = view.findViewById(R.id.layout_dashboard_contact_assistance);

        textViewNotification1 = view.findViewById(R.id.notification_shortcut1);
        textViewNotification2 = view.findViewById(R.id.notification_shortcut2);
        // The order matches the buttons passed to initShortcutButton, so badges[i] belongs to
        // buttons[i].
        TextView[] textViewNotifications = {textViewNotification1, textViewNotification2};

        DashboardShortcut[] shortcutConf = BuildConfig.DASHBOARD_SHORTCUT;

        TextView button1 = view.findViewById(R.id.button_shortcut1);
        TextView button2 = view.findViewById(R.id.button_shortcut2);

        // Exactly two entries are required because initShortcutButton and
        // setCoachingNotificationCount index positions 0 and 1 directly; any other length, such as
        // 0 or 3, hides both buttons and the separator above them.
        if(shortcutConf.length == 2) {
            initShortcutButton(new TextView[]{button1,button2},textViewNotifications);
        }else{
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            view.findViewById(R.id.top_shortcut_separator).setVisibility(View.GONE);
        }
        // Go button is hidden
        goButton = view.findViewById(R.id.go);
        goButton.setVisibility(View.GONE);

        if(getActivity() != null) {
            ((BaseActivity)getActivity()).trackScreenView("dashboard", this.getClass().getSimpleName());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).updateToolbar(R.string.dashboard, R.id.nav_dashboard);
            ((MelneBexApplication)getActivity().getApplicationContext()).sdkStateListener = this;
        }
        checkAcceptPushData(accepted -> {
        });
        // The go button state is refreshed first; initSynthesisCards may call restartHome and
        // return early, but initLastTrips and initAssistanceLayout still run afterwards.
        checkTripRunning();
        initSynthesisCards();
        initLastTrips();
        initAssistanceLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getActivity() != null) {
            ((MelneBexApplication) getActivity().getApplicationContext()).sdkStateListener = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    private void initShortcutButton(TextView[] buttons, TextView[] badges) {
        DashboardShortcut[] shortcutConf = BuildConfig.DASHBOARD_SHORTCUT;
        // The bound of 2 relies on the caller's check that the configuration has exactly two
        // entries.
        for (int i = 0; i < 2; i++) {
            String title = "";
            Drawable drawable = null;
            View.OnClickListener clickListener = null;
            if(getActivity() != null) {
                // This is the fallback icon when no case matches; in that case the title stays
                // empty and the listener stays null, so the button shows the driving icon with no
                // text and does nothing when tapped.
                drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_driving_accent);
                switch (shortcutConf[i]) {
                    case TRIPS:
                        drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_trips_accent);
                        title = getActivity().getString(R.string.menu_mytrips);
                        clickListener = view -> ((HomeActivity)getActivity()).showMyTrips();
                        break;
                    case COACHING:
                        drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_coaching_filled_accent);
                        title = getActivity().getString(R.string.coaching);
                        clickListener = view -> ((HomeActivity)getActivity()).showCoaching();
                        // The badge is made visible before the count is applied, and
                        // setCoachingNotificationCount hides it again if the unread total is 0.
                        badges[i].setVisibility(View.VISIBLE);
                        setCoachingNotificationCount(CoachingController.getInstance().getTotalUnreadMessages());
                        break;
                    case TIMELINE:
                        drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_timeline_filled_accent);
                        title = getActivity().getString(R.string.timeline);
                        clickListener = view -> ((HomeActivity)getActivity()).showTimeline();
                        break;
                    case DRIVING:
                        drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_driving_accent);
                        title = getActivity().getString(R.string.my_performances);
                        clickListener = view -> ((HomeActivity)getActivity()).showMyDriving();
                        break;
                    case CUSTOMER_WEBSITE:
                        drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_web);
                        title = getActivity().getString(R.string.my_personnal_area);
                        clickListener = view -> ((HomeActivity)getActivity()).launchPersonalArea();
                        break;
                    case RANKING:
                        drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_leaderboard_accent);
                        title = getActivity().getString(R.string.my_ranking);
                        clickListener = view -> ((HomeActivity)getActivity()).showMyRanking();
                        break;
                    case CHALLENGES:
                        drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_challenge_accent);
                        title = getActivity().getString(R.string.dk_challenge_menu);
                        clickListener = view -> ((HomeActivity)getActivity()).showChallenges();
                        break;
                    default:
                        break;
                }
                if (drawable != null) {
                    // Wrapping lets the tint be applied through DrawableCompat across API levels
                    // before the drawable is placed at the start of the button.
                    Drawable mDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(mDrawable, ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    buttons[i].setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                }
                // A null listener, from an unmatched shortcut, leaves the button without click
                // handling.
                buttons[i].setOnClickListener(clickListener);
                buttons[i].setText(title);
            }
        }
    }

    private void initGoButton() {
        if(getActivity() != null) {
            // runOnUiThread runs the block at once when already on the main thread and posts it
            // otherwise, so callers on other threads can reset the button.
            getActivity().runOnUiThread(() -> {
                goButton.setText(getString(R.string.go));
                goButton.setOnClickListener(view -> {
                    // The activity is checked again at click time because the fragment may have
                    // been detached since the listener was set.
                    if(getActivity() != null) {
                        ((HomeActivity) getActivity()).handleGoButton();
                    }
                });
            });
        }
    }

    private void checkAcceptPushData(OnAcceptPushDataCheckListener checkListener) {
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("acceptPushDataPref", null);
        // No consent dialog is shown: the data push is always reported as accepted
        checkListener.acceptPushData(true);
    }

    /**
     * The signature is DialogInterface.OnClickListener.onClick with a leading listener, and only
     * the listener is passed on; the confirmed choice is sent as true.
     */
    private void acceptPushDataAccepted(OnAcceptPushDataCheckListener checkListener, DialogInterface dialog, int which) {
        sendAcceptPushDataRequest(true, checkListener);
    }

    /**
     * Same shape as acceptPushDataAccepted, but it sends the refusal as false.
     */
    private void acceptPushDataDenied(OnAcceptPushDataCheckListener checkListener, DialogInterface dialog, int which) {
        sendAcceptPushDataRequest(false, checkListener);
    }

    private void openPrivacyPolicy(DialogInterface dialog, int which) {
        ((BaseActivity)getActivity()).handlePrivacyPolicy();
    }

    /**
     * Sends the push-data choice to the server, and the callback decides the outcome: success
     * stores the choice, hides any alert and progress dialogs and notifies the listener; error
     * hides the same dialogs, shows a toast and reports false.
     */
    private void sendAcceptPushDataRequest(final boolean acceptPushData, final OnAcceptPushDataCheckListener checkListener) {

        new AcceptPushData(new AcceptPushData.Listener() {
            @Override
            public void success() {
                // The choice is stored only after the server call succeeds, so the preference
                // holds ACCEPT or DENY only for a request that went through.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                        .putString("acceptPushDataPref",
                                (acceptPushData ? AcceptPushDataType.ACCEPT.name() : AcceptPushDataType.DENY.name())).apply();
                if(getActivity() != null) {
                    ((BaseActivity)getActivity()).hideAlertDialog();
                    ((BaseActivity)getActivity()).hideProgressDialog();
                }

                checkListener.acceptPushData(true);
            }

            @Override
            public void error(VolleyError error) {
                if(getActivity() != null) {
                    ((BaseActivity)getActivity()).hideAlertDialog();
                    ((BaseActivity)getActivity()).hideProgressDialog();
                }
                // Fragment.getString needs the fragment to be attached when the error arrives.
                Toast.makeText(mContext, getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                checkListener.acceptPushData(false);
            }
        }).acceptPushData(mContext, acceptPushData);
    }

    private void checkTripRunning() {
        if(getActivity() != null) {
            State state = ((MelneBexApplication)getActivity()
                    .getApplicationContext()).getSdkState();
            // Any state other than INACTIVE counts as a trip in progress, so the button offers to
            // stop it instead of starting one.
            if(state != State.INACTIVE) {
                goButton.setText(getString(R.string.trip_in_progress));
                goButton.setOnClickListener(view -> {
                    if(getActivity() != null) {
                        ((HomeActivity) getActivity()).showAlertDialog(getString(R.string.app_name),
                                getString(R.string.stop_trip),
                                getString(R.string.yes),
                                (dialog, which) -> {
                                    ((HomeActivity)getActivity()).hideAlertDialog();
                                    // After stopping, the button is reset to its default go action
                                    // at once rather than waiting for a later SDK state callback.
                                    DriveKitTripAnalysis.INSTANCE.stopTrip();
                                    initGoButton();
                                }, getString(R.string.no),
                                (dialog, which) -> ((HomeActivity)getActivity()).hideAlertDialog());
                    }
                });
            } else {
                initGoButton();
            }
        }
    }

    //Load SynthesisCard fragment
    private void initSynthesisCards() {
        TripManager tripManager = new TripManager();
        boolean hasTrips = tripManager.hasTrips(false);
        boolean isYoungDriver = false;

        List<DashboardTheme> themes = Arrays.asList(BuildConfig.DASHBOARD_THEME);
        // The young-driver theme only controls whether a progress dialog covers the asynchronous
        // card loading below.
        isYoungDriver = themes.contains(DashboardTheme.YOUNG_DRIVER);

        // With no trips and a theme other than PRICING, the home screen is restarted and no cards
        // are loaded. Under PRICING, the cards load even with zero trips.
        if (!hasTrips && BuildConfig.THEME != Theme.PRICING) {
            ((HomeActivity)mContext).restartHome();
            return;
        }

        if (isYoungDriver) {
            if (getActivity() != null) {
                // Posting to the main looper ensures the dialog is shown on the UI thread; it is
                // hidden again in the card callback.
                Handler handlerprogress = new Handler(Looper.getMainLooper());
                handlerprogress.post(() -> ((BaseActivity)getActivity()).showProgressDialog(getString(R.string.loading)));
            }
        }

        // Get synthesis card fragment
        if (getContext() != null) {

            List dkSynthesisCards = DashboardThemeUtils.getDKSynthesisCards(getContext());
        // isYoungDriver is assigned twice, so it is not effectively final, and the lambda needs
        // this final copy.
        boolean finalIsYoungDriver = isYoungDriver;
        // The cards view arrives through a callback, and it replaces whatever is in the container,
        // so repeated onResume calls do not stack card fragments.
        DriverDataSynthesisCardsUI.INSTANCE.getSynthesisCardsView(dkSynthesisCards, (DKSynthesisCardViewPagerFragment synthesisCardFragment) -> {
                    if (finalIsYoungDriver && getActivity() != null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> ((BaseActivity)getActivity()).hideProgressDialog());
                    }
                    // Place fragment in view
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.view_pager_synthesis_card, synthesisCardFragment)
                            .commit();
                });
        }
    }

    //Load LastTrips fragment
    private void initLastTrips() {
        if (new TripManager().hasTrips(false)) {
            // Distance is the default header. Only the PRICING theme with KILOMETER pricing
            // switches to duration, and every other pricing type keeps distance.
            HeaderDay headerDay = HeaderDay.DISTANCE;
            if (BuildConfig.THEME == Theme.PRICING) {
                PricingType pricingType = PricingType.getPricingType(getContext());
                switch (pricingType) {
                    case KILOMETER:
                        headerDay = HeaderDay.DURATION;
                        break;
                    default:
                        break;
                }
            }
            Fragment fragment = DriverDataUI.INSTANCE.getLastTripsView(headerDay);
            // replace, rather than add, keeps a single last-trips fragment in the container across
            // resumes.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.view_pager_last_trips, fragment)
                    .commit();
        }
    }

    private void initAssistanceLayout() {
        final String phoneNumberForAssistance = getString(R.string.call_for_assistance_phone_number);
        // An empty phone-number resource hides the assistance entry entirely, so builds without a
        // number show nothing.
        if (!TextUtils.isEmpty(phoneNumberForAssistance)) {
            contactAssistanceLayout.setVisibility(View.VISIBLE);
            contactAssistanceLayout.setOnClickListener(view -> {
                int iconId = R.drawable.ic_phone_assistance_logo;
                // These two technical names show the launcher icon in the dialog instead of the
                // assistance logo.
                if (TechnicalName.getCurrent() == TechnicalName.ID_CONNECT
                        || TechnicalName.getCurrent() == TechnicalName.APRIL_COPILOT) {
                    iconId = R.mipmap.ic_launcher;
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((BaseActivity)activity).showAlertDialog(null,
                    getString(R.string.call_for_assistance_text),
                    iconId,
                    getString(R.string.call_for_assistance_valid),
                    (dialogInterface, i) -> {
                        ((BaseActivity)getActivity())
                                .trackScreenView("contact_assistance_phone_call",
                                        this.getClass().getSimpleName());
                        // ACTION_VIEW with a tel: URI hands the number to the system dialer, which
                        // needs no call permission, unlike ACTION_CALL.
                        Intent phoneIntent = new Intent(Intent.ACTION_VIEW);
                        phoneIntent.setData(Uri.parse("tel:" + phoneNumberForAssistance));
                        startActivity(phoneIntent);
                    }, getString(R.string.call_for_assistance_cancel),
                    (dialogInterface, i) -> dialogInterface.dismiss());
                }
            });
        } else {
            contactAssistanceLayout.setVisibility(View.GONE);
        }
    }

    //coaching management
    public void setCoachingNotificationCount(int count) {
        DashboardShortcut[] shortcutConf = BuildConfig.DASHBOARD_SHORTCUT;
        // Nothing is done unless exactly two shortcuts are configured, matching the layout that
        // bound the two badges.
        if(shortcutConf.length == 2) {
            // Each position is checked separately, so if both shortcuts are COACHING, both badges
            // get the same count.
            if(shortcutConf[0] == DashboardShortcut.COACHING) {
                if (textViewNotification1 != null) {
                    // For example, a count of 3 makes the badge visible with the text "3". A count
                    // of 0 sets the text to "0" but makes the badge INVISIBLE, which keeps its
                    // layout space so the button does not shift.
                    if (count == 0) {
                        textViewNotification1.setVisibility(View.INVISIBLE);
                    } else {
                        textViewNotification1.setVisibility(View.VISIBLE);
                    }
                    textViewNotification1.setText(String.valueOf(count));
                }
            }
            if(shortcutConf[1] == DashboardShortcut.COACHING){
                if (textViewNotification2 != null) {
                    if (count == 0) {
                        textViewNotification2.setVisibility(View.INVISIBLE);
                    } else {
                        textViewNotification2.setVisibility(View.VISIBLE);
                    }
                    textViewNotification2.setText(String.valueOf(count));
                }
            }
        }
    }

    // Called when the State changes.
    @Override
    public void onSdkStateChanged(State state) {
        // Every SDK state change re-evaluates the go button, for example switching it back to the
        // default action once the state returns to INACTIVE.
        checkTripRunning();
    }
}
