/*
 * Draws one score series as a line chart for a timeline tab and shows a week summary beneath it.
 * The section number given to newInstance picks the column read from each score row. It also picks
 * the TimelineTabType, which sets the title, the screen tag and the WeekViewHolder bind method.
 * Dates, indices, scores and logbook status come from the parent TimelineBaseFragment once its
 * observer reports loaded. The chart is then configured and filled, and the week of the last
 * indexed date is bound. Tapping a point loads and binds the week for that point's date, which
 * relies on the loader created during the load.
 */
package com.melnebex.view.home.fragment.timeline;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.tripmanager.loader.WeekDataLoader;
import com.melnebex.tripmanager.model.WeekData;
import com.melnebex.utils.TimelineTab;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.TimelineMarkerView;
import com.melnebex.view.historic.activity.HistoricActivity;
import com.melnebex.view.historic.viewholder.WeekViewHolder;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.fragment.TimelineBaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimelineTabFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {

    /**
     * One row per chart point. Each row holds one score per timeline section, and only the column
     * at index section is plotted.
     */
    private List<Double[]> mScores;
    /**
     * Chart x positions, one per score row. Each value is also an index into mDates, which is how
     * a point's x leads back to its date.
     */
    private List<Integer> mIndex;
    private List<Date> mDates;

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * The only place the section number is stored. onCreateView reads it from the arguments, so a
     * fragment created without this method has no arguments to read.
     */
    public static TimelineTabFragment newInstance(int sectionNumber) {
        TimelineTabFragment fragment = new TimelineTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private LineChart lineChart;

    private WeekViewHolder weekViewHolder;
    private int section = 0;
    private WeekDataLoader weekDataLoader;
    /**
     * Logbook status passed through to WeekDataLoader; it stays -1 until the parent's data has
     * loaded.
     */
    private int mLogbookStatus = -1;

    /**
     * Screen tag used for tracking. It is replaced by the tab type's tag once data loads, so a
     * visibility change before then reports this default.
     */
    private String screen = "timeline-safety";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_tab, container, false);
        lineChart = (LineChart) view.findViewById(R.id.linechart);
        view.findViewById(R.id.button_go_to_history).setOnClickListener(this);
        weekViewHolder = new WeekViewHolder(view.findViewById(R.id.layout_item_week), getActivity());
        section = getArguments().getInt(ARG_SECTION_NUMBER);

        // The cast assumes the parent is a TimelineBaseFragment. The observer can fire again, and
        // each time the chart is rebuilt from the newly fetched lists.
        TimelineBaseFragment timelineBaseFragment = (TimelineBaseFragment) getParentFragment();
        timelineBaseFragment.getDataObserver().observe(getViewLifecycleOwner(), isLoaded -> {
            if (isLoaded) {
                mDates = timelineBaseFragment.getDates();
                mIndex = timelineBaseFragment.getIndex();
                mScores = timelineBaseFragment.getScores();
                mLogbookStatus = timelineBaseFragment.getLogbookStatus();

                initChart();
                setData();
                // Loads data for the last week
                weekDataLoader = new WeekDataLoader();
                // The last entry of mIndex is the newest point, so the week shown first is the one
                // containing the latest score.
                Date referenceDate = mDates.get(mIndex.get(mIndex.size() - 1));
                WeekData weekData = weekDataLoader.loadOneWeek(referenceDate, mLogbookStatus);
                TextView title = (TextView) view.findViewById(R.id.title);
                TimelineTab.TimelineTabType timelineTabType = TimelineTab.getEnumByValue(section);
                screen = timelineTabType.getTimelineScreenTag();
                title.setText(getString(timelineTabType.getIdStringResTitle()));
                bindValues(weekData);
            }
        });

        return view;
    }

    /**
     * Tab types with no case here bind nothing, leaving the week view as it was.
     */
    private void bindValues(WeekData weekData) {
        TimelineTab.TimelineTabType timelineTabType = TimelineTab.getEnumByValue(section);
        switch (timelineTabType) {
            case TAB_TIMELINE_SECURITY:
                weekViewHolder.bindSafety(weekData);
                break;
            case TAB_TIMELINE_ACCELERATION:
                weekViewHolder.bindAcceleration(weekData);
                break;
            case TAB_TIMELINE_BRAKE:
                weekViewHolder.bindBrake(weekData);
                break;
            case TAB_TIMELINE_ADHERENCE:
                weekViewHolder.bindAdherence(weekData);
                break;
            case TAB_TIMELINE_EFFICIENCY:
                weekViewHolder.bindEfficiency(weekData);
                break;
            case TAB_TIMELINE_PHONE_DISTRACTION:
                weekViewHolder.bindPhoneDistraction(weekData);
                break;
            case TAB_TIMELINE_SPEEDING:
                weekViewHolder.bindSpeeding(weekData);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a HomeActivity host gets its toolbar title and navigation item updated.
        if(getActivity() instanceof HomeActivity){
            ((HomeActivity)getActivity()).updateToolbar(R.string.timeline, R.id.nav_timeline);
        }
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), HistoricActivity.class));
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Entry x values were set from mIndex, so casting x back to int gives the position in
        // mDates; a negative x is clamped to 0, which selects the first date.
        int scoreIndex = (int) e.getX();
        if (scoreIndex < 0) {
            scoreIndex = 0;
        }
        Date referenceDate = mDates.get(scoreIndex);
        // weekDataLoader exists only after the first loaded update, so point selection depends on
        // that update having run.
        WeekData weekData = weekDataLoader.loadOneWeek(referenceDate, mLogbookStatus);
        bindValues(weekData);
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the current screen tag only when visible and attached; the cast requires a
        // BaseActivity host.
        if (isVisibleToUser && getActivity() != null) {
            ((BaseActivity) getActivity()).trackScreenView(screen, getClass().getSimpleName());
        }
    }

    /**
     * The left axis shows labels at whole-number steps with no top label, and the right axis is
     * fully hidden. Dragging and tapping highlight points, but zooming is turned off.
     */
    private void initChart() {
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);

        lineChart.getXAxis().setDrawGridLines(false);

        lineChart.getAxisLeft().setDrawAxisLine(true);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawTopYLabelEntry(false);
        lineChart.getAxisLeft().setDrawLabels(true);
        lineChart.getAxisLeft().setGranularity(1);
        lineChart.getAxisLeft().setTextSize(14);

        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawLabels(false);
        lineChart.getAxisRight().setDrawTopYLabelEntry(false);

        lineChart.getXAxis().setTextSize(12);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setDrawLabels(true);

        // The font and the no-data colour need a context, so they are skipped if the fragment is
        // detached; the no-data text is still set.
        if (getContext() != null) {
            Typeface typeface = TypeFaceSetter.getPrimaryFont(getContext());

            lineChart.getAxisLeft().setTypeface(typeface);
            lineChart.getXAxis().setTypeface(typeface);
            lineChart.setNoDataTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        lineChart.setNoDataText(getString(R.string.timeline_no_trip));

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new ValueFormatter() {
            private final SimpleDateFormat mFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());

            // Label positions are clamped into mDates. A value at or below 0 shows the first date,
            // one at or past the end shows the last, and anything between is truncated, so 3.7
            // shows mDates.get(3) formatted as day/month.
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                if (value > 0) {
                    if (value >= mDates.size()) {
                        return mFormat.format(mDates.get(mDates.size() - 1));
                    } else {
                        return mFormat.format(mDates.get((int) value));
                    }
                } else {
                    return mFormat.format(mDates.get(0));
                }
            }
        });

        // The marker is built with the section, so it can present the value for this tab's score.
        TimelineMarkerView markerView = new TimelineMarkerView(getActivity(), R.layout.timeline_marker_view, section);
        markerView.setChartView(lineChart);
        lineChart.setMarker(markerView);
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.getLegend().setEnabled(false);
        lineChart.setScaleEnabled(false);
    }

    private void setData() {

        // With fewer than two score rows nothing is drawn or changed, so the chart keeps whatever
        // it showed before.
        if (mScores != null && mScores.size() > 1) {
            ArrayList<Entry> values = new ArrayList<>();
            // Min and max start from the first row and are widened by the loop as each point is
            // added.
            double min = mScores.get(0)[section].floatValue();
            double max = mScores.get(0)[section].floatValue();
            for (int i = 0; i < mScores.size(); i++) {
                values.add(new Entry(mIndex.get(i), mScores.get(i)[section].floatValue()));
                if (mScores.get(i)[section].floatValue() < min) {
                    min = mScores.get(i)[section].floatValue();
                }
                if (mScores.get(i)[section].floatValue() > max) {
                    max = mScores.get(i)[section].floatValue();
                }
            }
            // Pads the y range by 15% of the spread on each side: scores from 60 to 80 give an
            // axis from 57 to 83.
            lineChart.getAxisLeft().setAxisMinimum((float) (min - (max - min)*0.15));
            lineChart.getAxisLeft().setAxisMaximum((float) (max + (max - min)*0.15));
            // With fewer than seven points the x axis is forced to exactly one label per point;
            // otherwise the library picks the count.
            if (mScores.size() < 7) {
                lineChart.getXAxis().setLabelCount(mScores.size(), true);
            }
            // On a later update the existing data set keeps its styling and only its values are
            // replaced. The two notify calls then make the chart recompute its bounds.
            if (lineChart.getData() != null &&
                    lineChart.getData().getDataSetCount() > 0) {
                ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setValues(values);
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();

            } else {// create a dataset and give it a type
                Resources res = getResources();
                LineDataSet lineDataSet = new LineDataSet(values, "DataSet 1");
                lineDataSet.setDrawCircles(true);
                int colorPrimary = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
                lineDataSet.setColor(colorPrimary);
                lineDataSet.setCircleColor(colorPrimary);
                lineDataSet.setCircleHoleColor(colorPrimary);
                lineDataSet.setLineWidth(res.getDimension(R.dimen.linechart_stroke_width));
                lineDataSet.setCircleRadius(res.getDimension(R.dimen.linechart_circle_radius));
                lineDataSet.setCircleHoleRadius(0.5f);
                lineDataSet.setDrawFilled(false);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet.setDrawValues(false);
                lineDataSet.setFormSize(15.f);
                lineDataSet.setHighlightEnabled(false);
                lineDataSet.setDrawHighlightIndicators(false);
                if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= 18) {
                    // fill drawable only supported on api level 18 and above
                    Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_color);
                    lineDataSet.setFillDrawable(drawable);
                } else {
                    lineDataSet.setFillColor(R.color.colorPrimary);
                }

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(lineDataSet);
                LineData data = new LineData(dataSets);
                // Setting highlight on the LineData applies it to each of its data sets. Taps
                // therefore still highlight points and reach onValueSelected, despite the false
                // value set on lineDataSet above.
                data.setHighlightEnabled(true);
                lineChart.setData(data);
            }
            lineChart.invalidate();
        }
    }

}
