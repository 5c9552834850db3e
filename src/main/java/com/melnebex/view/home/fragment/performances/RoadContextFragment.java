/*
 * Shows how driving splits across four road contexts for a chosen period, as a pie chart plus two
 * gauges for the first two entries of BuildConfig.DRIVING_THEMES. Data comes from the
 * DriverContextController held by the parent MyPerformancesFragment. Each time its observer fires,
 * setPieChart rebuilds the pie for period 2, the period the week button also uses. The selector
 * bar (onSelectedView) switches the period among 0, 1 and 2, and tapping a slice (onEntrySelected)
 * moves the highlighted context. periodSelected and highlightIndex are shared state that every
 * gauge refresh reads, so both must be current before configureGaugeIndicator runs.
 */
package com.melnebex.view.home.fragment.performances;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration;
import com.melnebex.drivekit.common.ui.component.DKGaugeType;
import com.melnebex.drivekit.common.ui.component.GaugeIndicator;
import com.melnebex.utils.FitChartTheme;
import com.melnebex.utils.HtmlUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.controller.PieChartController;
import com.melnebex.view.common.controller.PieChartDetailsController;
import com.melnebex.view.common.controller.SelectorBarController;
import com.melnebex.view.home.controller.DriverContextController;
import com.melnebex.view.home.fragment.MyPerformancesFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.util.Arrays;
import java.util.List;

public class RoadContextFragment extends Fragment implements SelectorBarController.OnSelectionListener, PieChartController.OnSelectionListener {

    /**
     * Owned by the parent fragment; supplies the per-period context percentages and the values
     * passed to each theme's getContextData.
     */
    private DriverContextController driverContextController;
    private PieChart pieChart;
    private GaugeIndicator gaugeIndicator1, gaugeIndicator2;
    private LinearLayout gaugeIndicatorContainer;
    private TextView textViewMain;
    private ImageView imageViewIcon;
    private View rootView;
    /**
     * Zero-based index of the highlighted pie slice; the gauges receive it plus one as their
     * context position, so slice 0 becomes position 1.
     */
    private int highlightIndex;
    /**
     * Recreated on every data update in setPieChart; onSelectedView uses whichever instance was
     * made last.
     */
    private PieChartDetailsController pieChartDetailsController;

    /**
     * Only the first two themes are read, so the list needs at least two entries or get(1) in
     * onCreateView fails.
     */
    private List<FitChartTheme> fitChartThemes;

    /**
     * Period passed to getContextData when a slice is tapped: 0 for all, 1 for month, 2 for week,
     * matching the selector buttons. It starts at 0 but becomes 2 once the first data update finds
     * a positive percentage.
     */
    private int periodSelected = 0;

    /**
     * Reports a screen view only when the fragment becomes visible while attached to an activity,
     * and that activity must be a BaseActivity for the cast to hold.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            ((BaseActivity) getActivity()).trackScreenView("mydriving-context", getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_driver_road_context, container, false);

        textViewMain = (TextView) rootView.findViewById(R.id.textview_main);
        imageViewIcon = (ImageView) rootView.findViewById(R.id.image_view_icon);
        gaugeIndicatorContainer = (LinearLayout) rootView.findViewById(R.id.gauge_indicator_container);
        pieChart = (PieChart) rootView.findViewById(R.id.pie_chart);
        gaugeIndicator1 = (GaugeIndicator) rootView.findViewById(R.id.gauge_indicator_1);
        gaugeIndicator2 = (GaugeIndicator) rootView.findViewById(R.id.gauge_indicator_2);
        TextView title1 = (TextView) rootView.findViewById(R.id.gauge_indicator_title_1);
        TextView title2 = (TextView) rootView.findViewById(R.id.gauge_indicator_title_2);

        // Gauge titles come from the first two themes' descriptions, in the same order the gauges
        // are configured later.
        fitChartThemes = Arrays.asList(BuildConfig.DRIVING_THEMES);
        title1.setText(fitChartThemes.get(0).getDescription());
        title2.setText(fitChartThemes.get(1).getDescription());


        SelectorBarController selectorBar = new SelectorBarController((ViewGroup) rootView.findViewById(R.id.selector_bar));
        selectorBar.setOnSelectionListener(this);
        // Colour and text the chart shows while it holds no entries.
        pieChart.setNoDataTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        pieChart.setNoDataText(getString(R.string.no_data_contexts));

        // The cast assumes this fragment is always a child of MyPerformancesFragment. The observer
        // is tied to the view lifecycle, so it stops when the view is destroyed and is registered
        // again for each new view.
        driverContextController = ((MyPerformancesFragment) getParentFragment()).getDriverContextController();
        driverContextController.getDataObserver().observe(getViewLifecycleOwner(), drivingContextData -> {
            setPieChart();
        });
        return rootView;
    }

    private void setPieChart() {
        pieChart.clear();
        // A fresh details controller is built on the root view for each update, and this fragment
        // is registered as its slice listener.
        pieChartDetailsController = new PieChartDetailsController((ViewGroup) rootView);
        pieChartDetailsController.setPieChartOnSelectionListener(this);

        // Index 2 is the week period, so the first draw after data arrives shows the week figures,
        // and periodSelected is set to match.
        double[] values = driverContextController.getContextPercents(2);
        // Four values are read by index, so getContextPercents must return at least four. If none
        // is above zero, the gauges, text and icon are hidden and the pie stays cleared.
        if (isPercentPositive(values)) {
            gaugeIndicatorContainer.setVisibility(View.VISIBLE);
            textViewMain.setVisibility(View.VISIBLE);
            imageViewIcon.setVisibility(View.VISIBLE);
            pieChartDetailsController.setPieChartData((float) values[0], (float) values[1], (float) values[2], (float) values[3]);

            // The details controller decides which slice starts highlighted, and the gauges follow
            // that slice.
            highlightIndex = pieChartDetailsController.getHighlightedValue();
            periodSelected = 2;
            configureGaugeIndicator(gaugeIndicator1, fitChartThemes.get(0), (float) fitChartThemes.get(0).getContextData(driverContextController, periodSelected, highlightIndex), highlightIndex + 1);
            configureGaugeIndicator(gaugeIndicator2, fitChartThemes.get(1), (float) fitChartThemes.get(1).getContextData(driverContextController, periodSelected, highlightIndex), highlightIndex + 1);
        } else {
            gaugeIndicatorContainer.setVisibility(View.INVISIBLE);
            textViewMain.setVisibility(View.INVISIBLE);
            imageViewIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true as soon as one value is above zero. An empty array, or one holding only zeros
     * and negatives, gives false; for example {0, 0, 12.5, 0} returns true at the third value.
     */
    private boolean isPercentPositive(double[] values) {
        for (double value : values) {
            if (value > 0.0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each button loads its period's percentages, redraws the pie and recomputes the gauge values
     * for the slice the controller highlights. The three branches differ only in the period index
     * 0, 1 or 2.
     */
    @Override
    public void onSelectedView(View selectedView, int resourceId) {
        // These stay 0 when the chosen period has no positive percentage or the id matches no
        // button. The gauges are then still reconfigured with 0, and highlightIndex and
        // periodSelected keep their previous values.
        float gaugeData1 = 0f;
        float gaugeData2 = 0f;
        switch (resourceId) {
            case R.id.button_all:
                double[] percentages = driverContextController.getContextPercents(0);
                if (isPercentPositive(percentages)) {
                    gaugeIndicatorContainer.setVisibility(View.VISIBLE);
                    textViewMain.setVisibility(View.VISIBLE);
                    imageViewIcon.setVisibility(View.VISIBLE);
                    pieChartDetailsController.setPieChartData((float) percentages[0], (float) percentages[1], (float) percentages[2], (float) percentages[3]);

                    highlightIndex = pieChartDetailsController.getHighlightedValue();
                    gaugeData1 = (float) fitChartThemes.get(0).getContextData(driverContextController, 0, highlightIndex);
                    gaugeData2 = (float) fitChartThemes.get(1).getContextData(driverContextController, 0, highlightIndex);
                    periodSelected = 0;
                } else {
                    gaugeIndicatorContainer.setVisibility(View.INVISIBLE);
                    textViewMain.setVisibility(View.INVISIBLE);
                    imageViewIcon.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.button_month:
                double[] percentages2 = driverContextController.getContextPercents(1);
                if (isPercentPositive(percentages2)) {
                    gaugeIndicatorContainer.setVisibility(View.VISIBLE);
                    textViewMain.setVisibility(View.VISIBLE);
                    imageViewIcon.setVisibility(View.VISIBLE);
                    pieChartDetailsController.setPieChartData((float) percentages2[0], (float) percentages2[1], (float) percentages2[2], (float) percentages2[3]);

                    highlightIndex = pieChartDetailsController.getHighlightedValue();
                    gaugeData1 = (float) fitChartThemes.get(0).getContextData(driverContextController, 1, highlightIndex);
                    gaugeData2 = (float) fitChartThemes.get(1).getContextData(driverContextController, 1, highlightIndex);
                    periodSelected = 1;
                } else {
                    gaugeIndicatorContainer.setVisibility(View.INVISIBLE);
                    textViewMain.setVisibility(View.INVISIBLE);
                    imageViewIcon.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.button_week:
                double[] percentages3 = driverContextController.getContextPercents(2);
                if (isPercentPositive(percentages3)) {
                    gaugeIndicatorContainer.setVisibility(View.VISIBLE);
                    textViewMain.setVisibility(View.VISIBLE);
                    imageViewIcon.setVisibility(View.VISIBLE);
                    pieChartDetailsController.setPieChartData((float) percentages3[0], (float) percentages3[1], (float) percentages3[2], (float) percentages3[3]);

                    highlightIndex = pieChartDetailsController.getHighlightedValue();
                    gaugeData1 = (float) fitChartThemes.get(0).getContextData(driverContextController, 2, highlightIndex);
                    gaugeData2 = (float) fitChartThemes.get(1).getContextData(driverContextController, 2, highlightIndex);
                    periodSelected = 2;
                } else {
                    gaugeIndicatorContainer.setVisibility(View.INVISIBLE);
                    textViewMain.setVisibility(View.INVISIBLE);
                    imageViewIcon.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Runs after every branch, so both gauges are reconfigured for the newly selected period.
        configureGaugeIndicator(gaugeIndicator1, fitChartThemes.get(0), gaugeData1, highlightIndex + 1);
        configureGaugeIndicator(gaugeIndicator2, fitChartThemes.get(1), gaugeData2, highlightIndex + 1);
    }

    /**
     * Builds a gauge configuration for one theme. The colour for a value comes from the theme and
     * the context position, the icon also comes from the theme, and the scale runs to 10. The
     * value shown is passed to configure as data, not through getScore, which returns 0.
     */
    private void configureGaugeIndicator(GaugeIndicator gaugeIndicator, FitChartTheme fitChartTheme, float data, int contextPosition) {
        DKGaugeConfiguration configuration = new DKGaugeConfiguration() {
            @Override
            public Spannable getTitle(Context context) {
                return new SpannableString("");
            }

            @Override
            public int getColor(double value) {
                return fitChartTheme.getIdColorFromValue((float) value, contextPosition);
            }

            @Override
            public Integer getIcon() {
                return fitChartTheme.getIcon();
            }

            @Override
            public DKGaugeType getGaugeType() {
                return new DKGaugeType.OPEN_WITH_IMAGE(getIcon());
            }

            @Override
            public double getMaxScore() {
                return 10;
            }

            @Override
            public double getScore() {
                return 0;
            }
        };

        // A value of exactly 11, one above the gauge maximum of 10, is shown with the label "-" in
        // place of its number.
        if (data == 11) {
            gaugeIndicator.configure(data, configuration, 1, new SpannableString("-"));
        } else {
            gaugeIndicator.configure(data, configuration, 1);
        }
    }

    @Override
    public void onEntrySelected(PieEntry pieEntry, int index) {
        // Slice value, shown below rounded as a percentage: 42.6 becomes "43%".
        float kmCount = pieEntry.getValue();
        String contextString = null;
        int contextSuffixId = R.string.driving_context_suffix;
        int iconId = R.drawable.dk_common_road;
        // Slice indices 0 to 3 map to the four context labels, and only index 3 uses its own
        // suffix string. Any other index leaves the icon unchanged.
        switch (index) {
            case 0:
                contextString = getString(R.string.driving_context_city_dense);
                break;
            case 1:
                contextString = getString(R.string.driving_context_city);
                break;
            case 2:
                contextString = getString(R.string.driving_context_external);
                break;
            case 3:
                contextString = getString(R.string.driving_context_fastlane);
                contextSuffixId = R.string.driving_context_suffix_fastlane;
                break;
            default:
                iconId = -1;
                contextSuffixId = -1;
        }

        // Tapping a slice keeps the current period but moves the gauges to the tapped context, so
        // periodSelected must already match what the pie shows.
        highlightIndex = index;
        configureGaugeIndicator(gaugeIndicator1, fitChartThemes.get(0), (float) fitChartThemes.get(0).getContextData(driverContextController, periodSelected, index), highlightIndex + 1);
        configureGaugeIndicator(gaugeIndicator2, fitChartThemes.get(1), (float) fitChartThemes.get(1).getContextData(driverContextController, periodSelected, index), highlightIndex + 1);

        String scoreString = Math.round(kmCount) + "%";
        // The percentage and the context name are each highlighted in upper case. The context name
        // is wrapped in its suffix string before both fill the main label.
        String mainString = getString(R.string.label_main_driving_condition, HtmlUtils.getTextHighlightUpperCase(scoreString, getActivity()),
                getString(contextSuffixId, HtmlUtils.getTextHighlightUpperCase(contextString, getActivity())));
        pieChartDetailsController.setTextFromHtml(mainString);
        if (iconId > -1) {
            pieChartDetailsController.setIcon(iconId);
        }
    }
}
