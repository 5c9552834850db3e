/* Stand-in for MPAndroidChart (not served by the registry): only the members the project calls, plain drawing. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Lines through each data set's entries, with x labels below and y labels on the left. */
public class LineChart extends Chart<LineData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * Never drawn here; the library draws right-axis labels by default.
     */
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground = true;
    private boolean mHighlightPerDrag = true;
    private boolean mScaleEnabled = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setColor(Color.DKGRAY);
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    /**
     * Stored only: there is no grid background, drag highlighting or zoom, unlike the library.
     */
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDrag = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    /** x range [min, max] of all entries, y range from the left axis or else the entries. */
    private float[] bounds() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        // Unset bounds fit y tightly to the entries here; the library's y axis adds ten percent
        // space at top and bottom by default.
        if (mAxisLeft.getAxisMinimum() != null) minY = mAxisLeft.getAxisMinimum();
        if (mAxisLeft.getAxisMaximum() != null) maxY = mAxisLeft.getAxisMaximum();
        if (maxX <= minX) maxX = minX + 1f;
        if (maxY <= minY) maxY = minY + 1f;
        return new float[]{minX, maxX, minY, maxY};
    }

    private float pad() {
        return 32f * getResources().getDisplayMetrics().density;
    }

    private float[] toPixels(float x, float y, float[] b) {
        float p = pad();
        return new float[]{p + (x - b[0]) / (b[1] - b[0]) * (getWidth() - 2 * p),
                getHeight() - p - (y - b[2]) / (b[3] - b[2]) * (getHeight() - 2 * p)};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float[] b = bounds();
        float density = getResources().getDisplayMetrics().density;
        // Labels always go at the bottom here; the library honours getPosition, which is TOP by
        // default.
        if (mXAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setTextSize(mXAxis.getTextSize() * density);
            mLabelPaint.setTypeface(mXAxis.getTypeface());
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            int n = Math.max(2, mXAxis.getLabelCount());
            for (int i = 0; i < n; i++) {
                float x = b[0] + (b[1] - b[0]) * i / (n - 1);
                canvas.drawText(mXAxis.getFormattedLabel(x), toPixels(x, b[2], b)[0], getHeight() - pad() / 3f, mLabelPaint);
            }
        }
        if (mAxisLeft.isDrawLabelsEnabled()) {
            mLabelPaint.setTextSize(mAxisLeft.getTextSize() * density);
            mLabelPaint.setTypeface(mAxisLeft.getTypeface());
            mLabelPaint.setTextAlign(Paint.Align.LEFT);
            int n = Math.max(2, mAxisLeft.getLabelCount());
            for (int i = 0; i < n - (mAxisLeft.isDrawTopYLabelEntryEnabled() ? 0 : 1); i++) {
                float y = b[2] + (b[3] - b[2]) * i / (n - 1);
                canvas.drawText(mAxisLeft.getFormattedLabel(y), 0f, toPixels(b[0], y, b)[1], mLabelPaint);
            }
        }
        for (ILineDataSet set : mData.getDataSets()) {
            LineDataSet line = (LineDataSet) set;
            mPaint.setStrokeWidth(line.getLineWidth());
            float[] prev = null;
            for (int i = 0; i < line.getEntryCount(); i++) {
                Entry e = line.getEntryForIndex(i);
                float[] pt = toPixels(e.getX(), e.getY(), b);
                mPaint.setColor(line.getColor());
                if (prev != null) canvas.drawLine(prev[0], prev[1], pt[0], pt[1], mPaint);
                if (line.isDrawCirclesEnabled()) {
                    mPaint.setColor(line.getCircleColor());
                    canvas.drawCircle(pt[0], pt[1], line.getCircleRadius(), mPaint);
                }
                prev = pt;
            }
        }
    }

    /** The entry nearest to the touch along x. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float[] b = bounds();
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Only x distance counts here, and sets with highlighting off are kept; the
                // library skips those sets and picks the nearest candidate by pixel distance.
                float d = Math.abs(toPixels(e.getX(), e.getY(), b)[0] - x);
                if (d < bestDist) {
                    bestDist = d;
                    best = new Highlight(e.getX(), s, -1);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        Entry e = mData.getEntryForHighlight(h);
        return toPixels(e.getX(), e.getY(), bounds());
    }
}
