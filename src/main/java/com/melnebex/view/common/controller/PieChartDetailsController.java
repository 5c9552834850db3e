/*
 * Wraps a PieChartController around the pie found in a root view, together with the text view and
 * icon that a caller fills for the chosen slice. The overloads box two or four floats into the
 * list that setData takes, so the slice order follows the argument order. The selection state and
 * callbacks stay with the inner controller.
 */
package com.melnebex.view.common.controller;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.melnebex.R;

import java.util.Arrays;
import java.util.List;

/**
 * The pie of a performances tab with the text and icon that describe its selected slice; the
 * views are found in the tab's root (pie_chart, textview_main, image_view_icon).
 */
public class PieChartDetailsController {
    private final PieChartController pieChartController;
    private final TextView textView;
    private final ImageView icon;

    /**
     * The root must contain all three ids; the views are looked up once, here.
     */
    public PieChartDetailsController(ViewGroup root) {
        pieChartController = new PieChartController((PieChart) root.findViewById(R.id.pie_chart));
        textView = root.findViewById(R.id.textview_main);
        icon = root.findViewById(R.id.image_view_icon);
    }

    public void setPieChartOnSelectionListener(PieChartController.OnSelectionListener listener) {
        pieChartController.setOnSelectionListener(listener);
    }

    public void setPieChartData(float first, float second) {
        setPieChartData(Arrays.asList(first, second));
    }

    public void setPieChartData(float first, float second, float third, float fourth) {
        setPieChartData(Arrays.asList(first, second, third, fourth));
    }

    public void setPieChartData(List<Float> values) {
        pieChartController.setData(values);
    }

    /**
     * -1 when the last data had no positive value.
     */
    public int getHighlightedValue() {
        return pieChartController.getHighlightedValue();
    }

    public void setTextFromHtml(String html) {
        // The text is parsed as HTML before it is shown.
        textView.setText(Html.fromHtml(html));
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }
}
