/*
 * Drives an MPAndroidChart PieChart as a donut of unlabelled slices, with no legend, no
 * description and no rotation. setData turns the values into entries, colours the slices by index
 * and highlights the largest positive value. Selections arrive in onValueSelected, which stores
 * the slice index and tells the OnSelectionListener. onNothingSelected puts the previous highlight
 * back.
 */
package com.melnebex.view.common.controller;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a donut with percentages, one colour per slice, and reports the selected slice: the
 * largest one after new data, then the one tapped.
 */
public class PieChartController implements OnChartValueSelectedListener {
    /**
     * Slice i takes COLORS[i % 6], so the seventh slice repeats the first colour.
     */
    private static final int[] COLORS = {Color.rgb(0x1E, 0x6F, 0xB8), Color.rgb(0x2E, 0x9E, 0x4A), Color.rgb(0xE8, 0x7A, 0x1D),
            Color.rgb(0x8E, 0x44, 0xAD), Color.rgb(0x7F, 0x8C, 0x8D), Color.rgb(0xC9, 0x2B, 0x2B)};
    private final PieChart pieChart;
    private OnSelectionListener listener;
    /**
     * Index of the highlighted slice; -1 when the data has no positive value.
     */
    private int highlighted = -1;

    public interface OnSelectionListener {
        void onEntrySelected(PieEntry entry, int index);
    }

    public PieChartController(PieChart pieChart) {
        this.pieChart = pieChart;
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.setRotationEnabled(false);
        pieChart.setDescription(null);
        pieChart.getLegend().setEnabled(false);
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public void setData(List<Float> values) {
        List<PieEntry> entries = new ArrayList<>();
        int largest = -1;
        for (int i = 0; i < values.size(); i++) {
            // A null value becomes a slice of 0.
            float value = values.get(i) == null ? 0f : values.get(i);
            entries.add(new PieEntry(value));
            // Only positive values compete, and a tie keeps the first. Example: [0.2, null, 0.5,
            // 0.5] gives slices 0.2, 0, 0.5, 0.5 and largest 2.
            if (value > 0 && (largest < 0 || value > values.get(largest))) {
                largest = i;
            }
        }
        // Empty, all-null or non-positive data clears both the chart and the selection.
        if (largest < 0) {
            highlighted = -1;
            pieChart.clear();
            return;
        }
        PieDataSet dataSet = new PieDataSet(entries, null);
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) colors.add(COLORS[i % COLORS.length]);
        dataSet.setColors(colors);
        dataSet.setSliceSpace(2f);
        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        pieChart.setData(data);
        // highlighted is not set here; onValueSelected updates it.
        pieChart.highlightValue(largest, 0);
    }

    public int getHighlightedValue() {
        return highlighted;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The highlight's x is the slice index.
        highlighted = (int) h.getX();
        if (listener != null) {
            listener.onEntrySelected((PieEntry) e, highlighted);
        }
    }

    /** A tap outside the slices keeps the slice selected before. */
    @Override
    public void onNothingSelected() {
        // There is nothing to restore when no slice was selected.
        if (highlighted >= 0) {
            pieChart.highlightValues(new Highlight[]{new Highlight(highlighted, 0, -1)});
        }
    }
}
