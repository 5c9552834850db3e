/*
 * Shows how trips split across a chosen condition type in a pie chart, alongside two gauges with
 * the first two themes' scores for the highlighted slice. The types are day/night, week/weekend
 * and weather. The parent's DriverContextController supplies slice percentages through
 * getConditionsPercents(type) and per-slice scores through getConditionData(controller, type,
 * index). The selector bar changes the type, redraws the pie and re-reads the slice the chart
 * highlights. Selecting a pie slice changes the highlighted index and updates the gauges and the
 * caption text. selectedViewId, typeSelected and highligthIndex carry this state between
 * callbacks. In weather mode, weatherDataList maps a slice index to its label and icon.
 */
package com.melnebex.view.home.fragment.performances;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivingConditionFragment extends Fragment implements SelectorBarController.OnSelectionListener, PieChartController.OnSelectionListener {

    /**
     * Created near the end of onCreateView, after the data observer is registered. The observer
     * body dereferences it when it runs.
     */
    private PieChartDetailsController pieChartDetailsController;
    private GaugeIndicator gaugeIndicator1, gaugeIndicator2;
    /**
     * Decides which labels and icon onEntrySelected uses for a slice. Kept in step with
     * typeSelected by onSelectedView.
     */
    private int selectedViewId = R.id.button_day;

    private DriverContextController driverContextController;
    /**
     * Filled only by setDataWeather, in the fixed order sun, clouds, fog, rain, snow, hail.
     * onEntrySelected indexes it with the slice index while weather is selected.
     */
    private List<WeatherData> weatherDataList = new ArrayList<>();
    private List<Float> weatherValueList = new ArrayList<>();
    private List<FitChartTheme> fitChartThemes;

    /**
     * Index of the pie slice whose scores the gauges show. It is set from the chart after each
     * redraw and from the slice passed to onEntrySelected.
     */
    private int highligthIndex;
    // 0: day/night, 1: week/weekend, 2: weather
    private int typeSelected = 0;
    /**
     * Only the first data emission after the view is created fills the chart. Later updates are
     * redrawn only when the selector bar is used.
     */
    private boolean isInit = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //Logs
        if (isVisibleToUser && getActivity() != null) {
            ((BaseActivity) getActivity()).trackScreenView("mydriving-conditions", getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_driving_condition, container, false);
        // The fragment instance can outlive its view. Resetting here makes a recreated view start
        // in day/night mode and fill the chart again on the next emission.
        isInit = true;
        selectedViewId = R.id.button_day;
        typeSelected = 0;
        gaugeIndicator1 = root.findViewById(R.id.gauge_indicator_1);
        gaugeIndicator2 = root.findViewById(R.id.gauge_indicator_2);
        TextView gaugeIndicatorTitle1 = root.findViewById(R.id.gauge_indicator_title_1);
        TextView gaugeIndicatorTitle2 = root.findViewById(R.id.gauge_indicator_title_2);

        // Only the first two themes are used. Their descriptions become the fixed gauge titles.
        fitChartThemes = Arrays.asList(BuildConfig.DRIVING_THEMES);
        gaugeIndicatorTitle1.setText(fitChartThemes.get(0).getDescription());
        gaugeIndicatorTitle2.setText(fitChartThemes.get(1).getDescription());
        driverContextController = ((MyPerformancesFragment) getParentFragment()).getDriverContextController();
        // Only the first emission draws: it loads day/night percentages (type 0) and reads the
        // slice the chart highlights. It then scores both gauges for that slice. Later emissions
        // are ignored until the selector is used.
        driverContextController.getDataObserver().observe(getViewLifecycleOwner(), aBoolean -> {
            if (isInit) {
                isInit = false;
                double[] results = driverContextController.getConditionsPercents(0);
                pieChartDetailsController.setPieChartData((float) results[0], (float) results[1]);
                highligthIndex = pieChartDetailsController.getHighlightedValue();
                configureGaugeIndicator(gaugeIndicator1, fitChartThemes.get(0),
                        (float) fitChartThemes.get(0).getConditionData(driverContextController, 0, highligthIndex));
                configureGaugeIndicator(gaugeIndicator2, fitChartThemes.get(1),
                        (float) fitChartThemes.get(1).getConditionData(driverContextController, 0, highligthIndex));

            }
        });

        pieChartDetailsController = new PieChartDetailsController((ViewGroup) root);
        pieChartDetailsController.setPieChartOnSelectionListener(this);

        SelectorBarController selectorBarController = new SelectorBarController(root.findViewById(R.id.selector_bar));
        selectorBarController.setOnSelectionListener(this);

        return root;
    }

    @Override
    public void onSelectedView(View view, int selectedViewId) {
        // Both values start at 0f, so an unrecognised button id still reconfigures both gauges
        // with a score of 0.
        double[] results;
        float valueMainGauge = 0f;
        float valueSecondGauge = 0f;
        this.selectedViewId = selectedViewId;
        switch (selectedViewId) {
            case R.id.button_day:
                typeSelected = 0;
                results = driverContextController.getConditionsPercents(typeSelected);
                // The pie is redrawn before the highlight is read, so the gauges follow the slice
                // the chart highlights in the new data, not the previous index.
                setDataDay((float) results[0], (float) results[1]);

                highligthIndex = pieChartDetailsController.getHighlightedValue();
                valueMainGauge = (float) fitChartThemes.get(0).getConditionData(driverContextController, typeSelected, highligthIndex);
                valueSecondGauge = (float) fitChartThemes.get(1).getConditionData(driverContextController, typeSelected, highligthIndex);
                break;
            case R.id.button_week:
                typeSelected = 1;
                results = driverContextController.getConditionsPercents(typeSelected);
                // Week mode calls the chart directly. The result is the same as setDataDay: two
                // slices, week and weekend.
                pieChartDetailsController.setPieChartData((float) results[0], (float) results[1]);

                highligthIndex = pieChartDetailsController.getHighlightedValue();
                valueMainGauge = (float) fitChartThemes.get(0).getConditionData(driverContextController, typeSelected, highligthIndex);
                valueSecondGauge = (float) fitChartThemes.get(1).getConditionData(driverContextController, typeSelected, highligthIndex);
                break;
            case R.id.button_weather:
                typeSelected = 2;
                results = driverContextController.getConditionsPercents(typeSelected);
                // Weather percentages must have at least six entries, in order sun, clouds, fog,
                // rain, snow, hail. They are passed as separate values, which rebuilds
                // weatherDataList before the chart reads them.
                setDataWeather((float) results[0], (float) results[1], (float) results[2], (float) results[3], (float) results[4], (float) results[5]);

                highligthIndex = pieChartDetailsController.getHighlightedValue();
                valueMainGauge = (float) fitChartThemes.get(0).getConditionData(driverContextController, typeSelected, highligthIndex);
                valueSecondGauge = (float) fitChartThemes.get(1).getConditionData(driverContextController, typeSelected, highligthIndex);

                break;
        }

        configureGaugeIndicator(gaugeIndicator1, fitChartThemes.get(0), valueMainGauge);
        configureGaugeIndicator(gaugeIndicator2, fitChartThemes.get(1), valueSecondGauge);

    }

    @Override
    public void onEntrySelected(PieEntry entry, int index) {
        // Null and -1 mean "not set". In day or week mode an index other than 0 or 1 leaves the
        // label null. In day mode it also leaves the icon at -1, so the current icon is kept.
        String conditionTypeStr = null;
        int idResIcon = -1;
        // The slice value is shown rounded, so 62.4 becomes "62%".
        float percent = entry.getValue();

        switch (selectedViewId) {
            case R.id.button_day:
                switch (index) {
                    case 0:
                        conditionTypeStr = getString(R.string.driving_condition_day);
                        idResIcon = R.drawable.dk_sun;
                        break;
                    case 1:
                        conditionTypeStr = getString(R.string.driving_condition_night);
                        idResIcon = R.drawable.dk_moon_symbol;
                        break;
                }
                break;
            case R.id.button_week:
                switch (index) {
                    case 0:
                        conditionTypeStr = getString(R.string.driving_condition_week);
                        break;
                    case 1:
                        conditionTypeStr = getString(R.string.driving_condition_weekend);
                        break;
                }
                // Week mode uses the calendar icon for both slices, whatever the index.
                idResIcon = R.drawable.dk_common_calendar;
                break;
            case R.id.button_weather:
                // Relies on setDataWeather having filled the list for the current chart, and on
                // the pie's entry index following the list order.
                WeatherData weatherData = weatherDataList.get(index);
                conditionTypeStr = weatherData.label;
                idResIcon = weatherData.idResDrawable;
                break;
        }

        // The tapped slice becomes the highlighted one, so both gauges are rescored for it under
        // the current type.
        highligthIndex = index;
        configureGaugeIndicator(gaugeIndicator1, fitChartThemes.get(0),
                (float) fitChartThemes.get(0).getConditionData(driverContextController, typeSelected, highligthIndex));
        configureGaugeIndicator(gaugeIndicator2, fitChartThemes.get(1),
                (float) fitChartThemes.get(1).getConditionData(driverContextController, typeSelected, highligthIndex));

        // Builds the caption from the label_main_driving_condition string, filling in the rounded
        // percentage and the condition name, both highlighted in upper case.
        pieChartDetailsController.setTextFromHtml(
                getString(R.string.label_main_driving_condition,
                        HtmlUtils.getTextHighlightUpperCase(Math.round(percent) + "%", getActivity()),
                        HtmlUtils.getTextHighlightUpperCase(conditionTypeStr, getActivity())));
        if (idResIcon > -1) {
            pieChartDetailsController.setIcon(idResIcon);
        }
    }

    private void setDataDay(float dayPercent, float nightPercent) {
        pieChartDetailsController.setPieChartData(dayPercent, nightPercent);
    }

    private void setDataWeather(Float sunPercent,
                                Float cloudsPercent,
                                Float fogPercent,
                                Float rainPercent,
                                Float snowPercent,
                                Float hailPercent) {

        // Clearing first keeps both lists aligned with the chart entries being built. Without it,
        // indices from an earlier weather draw would remain.
        weatherDataList.clear();
        weatherValueList.clear();
        addValueIfNeeded(sunPercent, R.string.driving_condition_weather_sun, R.drawable.dk_sun);
        addValueIfNeeded(cloudsPercent, R.string.driving_condition_weather_clouds, R.drawable.dk_clouds);
        addValueIfNeeded(fogPercent, R.string.driving_condition_weather_fog, R.drawable.dk_fog);
        addValueIfNeeded(rainPercent, R.string.driving_condition_weather_rain, R.drawable.dk_rain);
        addValueIfNeeded(snowPercent, R.string.driving_condition_weather_snow, R.drawable.dk_snow);
        addValueIfNeeded(hailPercent, R.string.driving_condition_weather_hail, R.drawable.dk_hail);

        pieChartDetailsController.setPieChartData(weatherValueList);
    }

    /**
     * Adds every value, zero included, so both lists always get six entries in the fixed weather
     * order.
     */
    private void addValueIfNeeded(Float percent, int idRes, int idResDrawable) {
        weatherDataList.add(new WeatherData(percent, getString(idRes), idResDrawable));
        weatherValueList.add(percent);
    }

    /**
     * Builds a gauge configuration for this value only. The title is empty, the colour and icon
     * come from the theme, the gauge is open with the theme's icon, and the scale maximum is 10. A
     * value of exactly 11 is drawn with the text "-" instead of the number.
     */
    private void configureGaugeIndicator(GaugeIndicator gauge, FitChartTheme fitChartTheme, float value) {
        DKGaugeConfiguration gaugeConfiguration = new DKGaugeConfiguration() {
            @Override
            public Spannable getTitle(Context context) {
                return new SpannableString("");
            }

            @Override
            public double getScore() {
                return value;
            }

            @Override
            public int getColor(double score) {
                // The colour is looked up from the theme for the score, passing 5 as the second
                // argument.
                return fitChartTheme.getIdColorFromValue((float) score, 5);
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
                // The gauge scale runs to 10. The value 11 gets its own branch when configure is
                // called.
                return 10;
            }
        };


        if (value == 11) {
            gauge.configure(value, gaugeConfiguration, 1, new SpannableString("-"));
        } else {
            gauge.configure(value, gaugeConfiguration, 1);
        }
    }

    /**
     * Pairs one weather slice with its display label and icon drawable, in the order
     * setDataWeather adds them.
     */
    private static final class WeatherData {
        Float percentage;
        String label;
        int idResDrawable;

        public WeatherData(Float percentage, String label, int idResDrawable) {
            this.percentage = percentage;
            this.label = label;
            this.idResDrawable = idResDrawable;
        }
    }
}
