/*
 * Chart marker that rewrites its text for each highlighted entry; the section given at
 * construction decides the number format for every entry.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melnebex.R;

import java.util.Locale;

/** The bubble over a timeline point: its score (one decimal) or its event count (tabs 1 to 3). */
public class TimelineMarkerView extends MarkerView {
    private final TextView textView;
    private final int section;

    public TimelineMarkerView(Context context, int layoutResource, int section) {
        super(context, layoutResource);
        this.section = section;
        // The layout passed in must hold text_view_marker.
        textView = findViewById(R.id.text_view_marker);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // E.g. y 4.0 shows "4" in sections 1 to 3 and "4.0" elsewhere.
        boolean count = section >= 1 && section <= 3;
        textView.setText(String.format(Locale.getDefault(), count ? "%.0f" : "%.1f", e.getY()));
        // Called after setText so the base class measures and lays out the marker with the new
        // text.
        super.refreshContent(e, highlight);
    }
}
