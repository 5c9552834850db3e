/*
 * Shows a logbook's trip totals in a header card above a child MyTripsListFragment that holds the
 * trip list itself. The view type from the arguments decides the card layout and which trips are
 * loaded. Pro and personal views get sort and financial-report buttons; the other types get
 * history and synthesis buttons. onResume runs initData, which loads the trips asynchronously and
 * sums their distances in updateContent, then asks for the day-limited trips to count those still
 * to sort before filling the header and calling the given callback. The host activity must be a
 * BaseActivity, since every dialog and tracking call casts to it.
 */
package com.melnebex.view.home.fragment.logbook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter;
import com.melnebex.drivekit.common.ui.utils.FormatTypeKt;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.tripmanager.ConnectionCheck;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.database.TripsDataListener;
import com.melnebex.tripmanager.itinerary.ItineraryListeners;
import com.melnebex.tripmanager.itinerary.ItineraryManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.TextViewFont;
import com.melnebex.view.home.activity.logbook.FinancialReportActivity;
import com.melnebex.view.home.activity.logbook.SortMyTripsActivity;
import com.melnebex.view.home.fragment.MyTripsListFragment;
import com.melnebex.view.trip.activity.ManualTripActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LogbookTripsFragment extends Fragment {

    private static final String TAG = LogbookTripsFragment.class.getSimpleName();
    private static final String ARG_PARAM_VIEW_TYPE = "viewType";
    /**
     * Request code for SortMyTripsActivity. onActivityResult does not check it: any RESULT_OK
     * reloads the data.
     */
    public static final int REQUEST_CODE_SORT_TRIP = 200;

    private LogbookViewType mViewType;

    // card view
    private View buttonSortTrips;
    private TextView buttonFinancialReport;
    private TextViewFont textViewShowHistory;
    private TextViewFont textViewShowSynthesis;


    // content view
    private MyTripsListFragment myTripsListFragment;

    /**
     * True only for LOGBOOK_PRO_TYPE. It picks the report button label, the plural resources, the
     * tracking name and the type passed to FinancialReportActivity.
     */
    private boolean pro;

    // sub views
    private TextView textViewTripCount;
    private TextView textViewTripCountSuffix;
    private TextView textViewDistance;

    private TextView textViewNotificationTripCount;
    private TextView textViewButtonExportTrips;
    private TextView textViewButtonSortTrips;

    private TripManager tripManager = new TripManager();
    private ManualTripManager manualTripManager = new ManualTripManager();

    /**
     * Written only by the initData callbacks, each of which clears the list before adding.
     * onClickFinancialReport reads its size.
     */
    private List<BaseTrip> trips = new ArrayList<>();

    /**
     * Set from the size of the day-limited query's result. It stays 0 until the first load
     * answers, so a sort tap before then shows the "no trip to sort" alert.
     */
    private int nbTripUnsorted = 0;

    /**
     * Passed unchanged to getItinerariesByDayLimitAsync. Nothing in this class changes it.
     */
    private int dayLimit = -1;

    /**
     * Stores the enum's int value, and onCreate maps it back with getEnum. Create instances this
     * way, because mViewType is set only from these arguments.
     */
    public static LogbookTripsFragment newInstance(LogbookViewType viewType) {
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_VIEW_TYPE, viewType.value);
        LogbookTripsFragment fragment = new LogbookTripsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * pro stays false until onCreate has read the arguments.
     */
    public LogbookTripsFragment() {
        pro = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mViewType stays null, and the switch in onCreateView throws on a null
        // enum. So the arguments from newInstance are a precondition.
        if (getArguments() != null) {
            Bundle b = getArguments();
            mViewType = LogbookViewType.getEnum(b.getInt(ARG_PARAM_VIEW_TYPE));
            pro = mViewType == LogbookViewType.LOGBOOK_PRO_TYPE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logbook_trips, container, false);

        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.loading));
        myTripsListFragment = MyTripsListFragment.newInstance(MyTripsListFragment.getShowModeByLogbookViewType(mViewType));

        // replace rather than add, so recreating the view swaps in a fresh list fragment instead
        // of stacking a second one in the container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_my_trips, myTripsListFragment).commit();

        FrameLayout sortingCardContainer = view.findViewById(R.id.frame_layout_logbook_cardview_container);

        View cardView;
        // Pro and personal share the sorting card. The synthesis type and every other type,
        // including LOGBOOK_DEFAULT_TYPE, fall to the driverbook card.
        switch (mViewType) {
            case LOGBOOK_PRO_TYPE:
            case LOGBOOK_PERSO_TYPE:
                pro = mViewType == LogbookViewType.LOGBOOK_PRO_TYPE;
                cardView = inflater.inflate(R.layout.fragment_logbook_trips_sorting_cardview, container, false);
                buttonSortTrips = cardView.findViewById(R.id.button_sort_trips);
                buttonSortTrips.setOnClickListener(v -> onClickSortTrips());
                buttonFinancialReport = cardView.findViewById(R.id.button_financial_report);
                buttonFinancialReport.setOnClickListener(v -> onClickFinancialReport());
                buttonFinancialReport.setText(getString(pro ? R.string.button_financial_report_profesional : R.string.button_financial_report_personal));
                break;
            case LOGBOOK_SYNTHESIS_TYPE:
            default:
                cardView = inflater.inflate(R.layout.fragment_logbook_trips_driverbook_cardview, container, false);
                textViewShowHistory = cardView.findViewById(R.id.button_show_history);
                textViewShowSynthesis = cardView.findViewById(R.id.button_show_synthesis);
                textViewShowHistory.setOnClickListener(v -> {
                    // Opens the financial report in synthesis mode, whatever this fragment's own
                    // type is.
                    FinancialReportActivity.start(getActivity(),LogbookViewType.LOGBOOK_SYNTHESIS_TYPE);
                });
                textViewShowSynthesis.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), ManualTripActivity.class);
                    intent.putExtra("isTripAutoExtra", true);
                    intent.putExtra("tripViewModeExtra", false);
                    intent.putExtra("isSynthesisModeExtra", true);
                    intent.putExtra("fragmentIndexExtra", 2);
                    // Request code 101 is not checked on return, so a RESULT_OK from
                    // ManualTripActivity also reloads.
                    startActivityForResult(intent, 101);
                });
                break;
        }
        sortingCardContainer.addView(cardView);
        textViewTripCount = view.findViewById(R.id.text_view_trip_count);
        textViewTripCountSuffix = view.findViewById(R.id.text_view_trip_count_suffix);
        textViewDistance = view.findViewById(R.id.text_view_distance);
        // These lookups run after addView, so they search the card's views as well. Here
        // buttonFinancialReport is looked up again in the whole tree.
        buttonFinancialReport = view.findViewById(R.id.button_financial_report);
        textViewNotificationTripCount = view.findViewById(R.id.text_view_notification_trip_count);
        textViewButtonSortTrips = view.findViewById(R.id.text_view_button_sort_trips);
        textViewButtonExportTrips = view.findViewById(R.id.text_view_button_export_trips);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive while the fragment is detached, which is why getActivity is checked
        // before casting.
        if (isVisibleToUser && getActivity() != null) {
            // pro is already set in onCreate, so this reports the right name before onCreateView.
            String trackingName = pro ? "logbook-trip-list-pro" : "logbook-trip-list-perso";
            ((BaseActivity) getActivity()).trackScreenView(trackingName, getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData(trips -> {
            // The load may answer after the fragment left its activity. The isAdded check keeps
            // the cast off a null activity.
            if (isAdded()) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });
    }

    private void initData(TripsDataListener callback) {
        // Clearing happens before the async load and again in each callback before it appends,
        // so a second load started before the first returns replaces the earlier results.
        trips.clear();
        // Pro and personal read their own itinerary lists. Default and synthesis combine the
        // DKTrips with the manually entered trips.
        switch (mViewType) {
            case LOGBOOK_PRO_TYPE:
                tripManager.getProItinerariesAsync(items -> {
                    trips.clear();
                    trips.addAll(items);
                    updateContent(callback);
                });
                break;
            case LOGBOOK_PERSO_TYPE:
                tripManager.getPersoItinerariesAsync(items -> {
                    trips.clear();
                    trips.addAll(items);
                    updateContent(callback);
                });
                break;
            case LOGBOOK_DEFAULT_TYPE:
            case LOGBOOK_SYNTHESIS_TYPE:
                tripManager.getDKTripsAsync(items -> {
                    trips.clear();
                    trips.addAll(items);
                    // Manual trips come from a direct call and are appended after the DKTrips, so
                    // both count in the totals.
                    trips.addAll(manualTripManager.getManualTrips());
                    updateContent(callback);
                });
                break;
            default:
                break;
        }
    }

    /**
     * Works in two stages: first it totals the loaded trips, then it waits for the day-limited
     * query. The header and the callback run only inside that second answer.
     */
    private void updateContent(TripsDataListener callback) {
        final int nbTrips = trips.size();


        // get distance by trip
        double distance = 0d;

        // Example: trips of 1200 and 800 give totalDistance 2000. That value goes to
        // formatMeterDistanceInKm, whose result is shown in the distance view.
        for (BaseTrip trip: trips) {
            distance += trip.getDistance();

        }
        final double totalDistance = distance;


        // The totals are captured in final locals so the lambda can use them after this method
        // returns.
        tripManager.getItinerariesByDayLimitAsync(dayLimit, dkTrips -> {
            // get unsorted trip count
            nbTripUnsorted = dkTrips.size();

            // get distance of unsorted trips
            double distanceUnSorted = 0d;
            for (DKTrip trip: dkTrips) {
                distanceUnSorted += trip.getDistance();
            }

            // Only pro and personal show the count and distance of trips to sort. The driverbook
            // header shows just the totals.
            switch (mViewType) {
                case LOGBOOK_PRO_TYPE:
                case LOGBOOK_PERSO_TYPE:
                    setHeaderCardData(nbTrips, totalDistance, nbTripUnsorted, distanceUnSorted);
                    break;
                case LOGBOOK_DEFAULT_TYPE:
                case LOGBOOK_SYNTHESIS_TYPE:
                    setHeaderDriverBookCardData(nbTrips, totalDistance);
                    break;
                default:
                    break;
            }

            // The callback receives the day-limited DKTrips, not the trips list. Neither callback
            // in this class reads its argument.
            callback.onTripsLoaded(dkTrips);
        });
    }

    private void setHeaderDriverBookCardData(int nbTrips, double distance) {
        // Like setHeaderCardData, this answer may reach a fragment already detached.
        if (!isAdded()) {
            return;
        }
        // A null context skips only the distance text. The count and the listeners are still set.
        if (getContext() != null) {
            String distanceStr = FormatTypeKt.convertToString(DKDataFormatter.INSTANCE.formatMeterDistanceInKm(getContext(),distance, true));
            textViewDistance.setText(distanceStr);
        }
        String nbTripsStr = String.valueOf(nbTrips);
        textViewTripCount.setText(nbTripsStr);
        // No format arguments are given, so the plural only selects the word. The number itself
        // sits in textViewTripCount.
        textViewTripCountSuffix.setText(getResources().getQuantityString(R.plurals.trip_plural, nbTrips));

        // Listeners are set again on every load, and each new one replaces the last.
        textViewButtonSortTrips.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ManualTripActivity.class);
            startActivityForResult(intent, 101);
        });
        textViewButtonExportTrips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    // The export starts only from the positive button. Cancel, or a tap outside
                    // the dialog since it is cancelable, just closes it.
                    AlertDialogUtils.AlertBuilder builder = new AlertDialogUtils.AlertBuilder().init(getActivity())
                            .title(getString(R.string.export_trip_logbook_alert_title))
                            .message(getString(R.string.export_trip_logbook_alert_text))
                            .iconResId(R.mipmap.ic_launcher)
                            .positiveButton(getString(R.string.button_confirm), (dialog, which) -> {
                                dialog.dismiss();
                                ((BaseActivity) getActivity()).trackScreenView("export_trips", getClass().getSimpleName());
                                handleTripExportsRequest();
                            })
                            .negativeButton(getString(R.string.button_cancel), (dialog, which) -> dialog.dismiss());

                    builder.cancelable(true).show();
                }
            }
        });
    }

    /**
     * The progress dialog shown here is hidden in both listener outcomes, but only if the fragment
     * still has an activity when the answer comes.
     */
    private void handleTripExportsRequest(){
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.work_in_progress));

            ItineraryManager itineraryManager = new ItineraryManager(new ItineraryListeners.ExportTripsListener() {
                @Override
                public void exportTrips(boolean isTripListEmpty, int statusCode) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // The success toast names whatever value is stored under "email" in the
                        // default shared preferences.
                        String email = preferences.getString("email", null);
                        Toast.makeText(getContext(), getString(R.string.exporttrips_success, email), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void error(int statusCode) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        // The same message is shown for every statusCode.
                        Toast.makeText(getContext(), R.string.error_signin_challange, Toast.LENGTH_LONG).show();
                    }
                }
            });

            itineraryManager.exportTrips(getActivity());
        }
    }

    private void setHeaderCardData(int nbTrips, double distance, int nbTripsToSort, double distanceToSort) {
        // Both checks are needed: the async answer may arrive after detach, and the getString and
        // getResources calls below need an attached fragment.
        if (isAdded() && getContext() != null) {
            String cardPrimaryValue = String.valueOf(nbTrips);
            textViewTripCount.setText(cardPrimaryValue);
            // nbTrips is passed twice, once to choose the plural form and once as its format
            // argument. For example, 3 picks the "other" form and fills its placeholder with 3.
            textViewTripCountSuffix.setText(getResources().getQuantityString(pro ? R.plurals.trip_count_suffix_pro : R.plurals.trip_count_suffix_personal, nbTrips, nbTrips));

            String distanceStr = FormatTypeKt.convertToString(DKDataFormatter.INSTANCE.formatMeterDistanceInKm(getContext(),distance, true));
            textViewDistance.setText(distanceStr);

            textViewNotificationTripCount.setText(String.valueOf(nbTripsToSort));
            // The "%s" format adds nothing to the formatted distance of the trips to sort. That
            // distance becomes the argument of the button label.
            String buttonSortTripsText = String.format(Locale.getDefault(), "%s", FormatTypeKt.convertToString(DKDataFormatter.INSTANCE.formatMeterDistanceInKm(getContext(),distanceToSort, true)));
            textViewButtonSortTrips.setText(getString(R.string.button_sort_trips, buttonSortTripsText));
        }
    }

    private void onClickFinancialReport() {
        if (getActivity() != null) {
            // Uses the size of the last loaded list. Before the first load finishes, or with no
            // trips, it shows the no-sorted-trip alert instead.
            if (trips.size() > 0) {
                FinancialReportActivity.start(
                        getContext(),
                        pro ? LogbookViewType.LOGBOOK_PRO_TYPE : LogbookViewType.LOGBOOK_PERSO_TYPE);
            } else {
                ((BaseActivity) getActivity()).showAlertDialog(getString(R.string.app_name), getString(R.string.no_sorted_trip));
            }
        }
    }

    private void onClickSortTrips() {
        if (getActivity() != null) {
            if (nbTripUnsorted == 0) {
                ((BaseActivity) getActivity()).showAlertDialog(getString(R.string.app_name), getString(R.string.no_trip_to_sort));
            } else {
                ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.loading));
                // The progress dialog covers the connectivity check and is hidden in both
                // outcomes. The sort screen opens only when the check reports a connection.
                new ConnectionCheck(connected -> {
                    if (connected) {
                        startActivityForResult(new Intent(getContext(), SortMyTripsActivity.class), REQUEST_CODE_SORT_TRIP);
                    } else {
                        ((BaseActivity) getActivity()).showAlertDialog(getString(R.string.app_name), getString(R.string.trip_selector_in_alert));
                    }
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }).isOnline(getActivity());
            }
        }
    }

    /**
     * Reloads the header data, then tells the child list to refresh once the totals are set. It
     * does nothing while the fragment is detached.
     */
    public void refreshTripList() {
        if (isAdded()) {
            // then reload my MyTripsListFragment
            initData(items -> myTripsListFragment.refreshTripList());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result reloads, whichever screen returned it.
        if (resultCode == Activity.RESULT_OK) {
            refreshTripList();
        }
    }
}
