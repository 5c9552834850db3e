/*
 * Shows the driver's trip statistics (trip count, distance, mean speed, total duration) and two
 * score gauges, switching between averaged and overall figures with a selector bar. onCreateView
 * binds the views and registers the fragment as the selector listener. onViewCreated takes the
 * trips from the parent fragment, builds a DriverProfileController and observes its data. Each
 * emission hides the progress dialog and renders the averaged figures. setData reads every value
 * from that controller, so it can only run after onViewCreated has assigned it.
 */
package com.melnebex.view.home.fragment.performances;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration;
import com.melnebex.drivekit.common.ui.component.GaugeIndicator;
import com.melnebex.utils.FitChartTheme;
import com.melnebex.utils.HtmlUtils;
import com.melnebex.utils.Utils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.controller.SelectorBarController;
import com.melnebex.view.home.controller.DriverProfileController;
import com.melnebex.view.home.fragment.MyPerformancesFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DriverProfileFragment extends Fragment implements SelectorBarController.OnSelectionListener {

    /**
     * Assigned in onViewCreated and dereferenced by every setData call, including those made from
     * selector clicks.
     */
    private DriverProfileController driverProfileController;
    private TextView textViewTrips, textViewDistance, textViewSpeed, textViewTime, gaugeIndicatorTitle1, gaugeIndicatorTitle2;
    private GaugeIndicator gaugeIndicator1, gaugeIndicator2;

    /**
     * Records a "mydriving-profile" screen view only when the page becomes visible while attached
     * to an activity, which must be a BaseActivity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //Logs
        if (isVisibleToUser && getActivity() != null) {
            ((BaseActivity) getActivity()).trackScreenView("mydriving-profile", getClass().getSimpleName());
        }
    }

    /**
     * Static, so it is shared by every instance. setData reads indices 0 and 1, so at least two
     * driving themes must be configured.
     */
    private final static List<FitChartTheme> fitChartThemes = Arrays.asList(BuildConfig.DRIVING_THEMES);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_driver_profile, container, false);
        textViewTrips = root.findViewById(R.id.textview_trips);
        textViewDistance = root.findViewById(R.id.textview_distance);
        textViewSpeed = root.findViewById(R.id.textview_speed);
        textViewTime = root.findViewById(R.id.textview_time);
        gaugeIndicator1 = root.findViewById(R.id.gauge_indicator_1);
        gaugeIndicator2 = root.findViewById(R.id.gauge_indicator_2);
        gaugeIndicatorTitle1 = root.findViewById(R.id.gauge_indicator_title_1);
        gaugeIndicatorTitle2 = root.findViewById(R.id.gauge_indicator_title_2);

        SelectorBarController selectorBarController = new SelectorBarController(root.findViewById(R.id.selector_bar));
        selectorBarController.setOnSelectionListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent must be a MyPerformancesFragment, or the cast throws ClassCastException. The
        // raw List is passed on unchanged.
        List trips = ((MyPerformancesFragment) getParentFragment()).getTrips();
        driverProfileController = new DriverProfileController(trips);
        // The observer is tied to the view lifecycle, so it stops with the view. Each emission
        // redraws with averaged figures (isOverall false), whichever selector button is chosen at
        // the time.
        driverProfileController.dataObserver.observe(getViewLifecycleOwner(), stats -> {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
            setData(false);
        });
    }

    private void setData(boolean isOverall) {

        Resources resources = getResources();
        // Numbers are formatted in the default locale and wrapped by HtmlUtils.getTextPrimary
        // before Html.fromHtml parses them. "%.0f" rounds, so a distance of 12.6 shows as "13".
        String nbTripsStr = HtmlUtils.getTextPrimary(String.format(Locale.getDefault(), "%d", driverProfileController.getNbTrips(isOverall)), getActivity());
        String distanceStr = HtmlUtils.getTextPrimary(String.format(Locale.getDefault(), "%.0f", driverProfileController.getDistances(isOverall)), getActivity());
        String speedStr = HtmlUtils.getTextPrimary(String.format(Locale.getDefault(), "%.0f", driverProfileController.getMeanSpeeds(isOverall)), getActivity());
        String timeStr = HtmlUtils.getTextPrimary(Utils.convertSecondeToString(driverProfileController.getDurations(isOverall), false, true), getActivity());


        // The plural form of "trip" is chosen from the same count that is displayed, so 1 and 2
        // trips get different wording.
        textViewTrips.setText(Html.fromHtml(nbTripsStr + " " + resources.getQuantityString(R.plurals.trip_plural, driverProfileController.getNbTrips(isOverall))));
        textViewDistance.setText(Html.fromHtml(getString(R.string.distance_km, distanceStr)));
        textViewSpeed.setText(Html.fromHtml(getString(R.string.speed_kmh, speedStr)));
        textViewTime.setText(Html.fromHtml(timeStr));

        // Each gauge takes the score its theme derives from the controller. If
        // getGaugeConfiguration returns null the gauge is left as it was, but its title is still
        // set. A score of exactly 11 is drawn with the text "-" instead of the number.
        float mainScore = (float) fitChartThemes.get(0).getDriverProfileData(driverProfileController, isOverall);
        GaugeConfiguration gaugeConfiguration = FitChartTheme.getGaugeConfiguration(fitChartThemes.get(0), mainScore);
        if (gaugeConfiguration != null) {
            if (mainScore == 11) {
                gaugeIndicator1.configure(mainScore, gaugeConfiguration, 1, new SpannableString("-"));
            } else {
                gaugeIndicator1.configure(mainScore, gaugeConfiguration, 1);
            }
        }
        gaugeIndicatorTitle1.setText(fitChartThemes.get(0).getDescription());

        // The same steps as the first gauge, using the second theme.
        mainScore = (float) fitChartThemes.get(1).getDriverProfileData(driverProfileController, isOverall);
        gaugeConfiguration = FitChartTheme.getGaugeConfiguration(fitChartThemes.get(1), mainScore);
        if (gaugeConfiguration != null) {
            if (mainScore == 11) {
                gaugeIndicator2.configure(mainScore, gaugeConfiguration, 1, new SpannableString("-"));
            } else {
                gaugeIndicator2.configure(mainScore, gaugeConfiguration, 1);
            }
        }
        gaugeIndicatorTitle2.setText(fitChartThemes.get(1).getDescription());
    }

    @Override
    public void onSelectedView(View view, int selectedViewId) {
        // button_average shows averages and button_all shows overall totals. Any other id is
        // ignored and the display is left unchanged.
        switch (selectedViewId) {
            case R.id.button_average:
                setData(false);
                break;
            case R.id.button_all:
                setData(true);
                break;
        }
    }
}
