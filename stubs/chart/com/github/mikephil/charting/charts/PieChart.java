/* Stand-in for MPAndroidChart (not served by the registry): only the members the project calls, plain drawing. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A pie or donut: slices drawn by its renderer, then the hole and the centre text. */
public class PieChart extends Chart<PieData> {
    private final RectF mCircleBox = new RectF();
    private float[] mDrawAngles = new float[0];
    private final PieChartRenderer mRenderer;
    private boolean mDrawHole = true;
    private boolean mDrawRoundedSlices;
    private boolean mUsePercentValues;
    private boolean mRotationEnabled = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mTransparentCircleAlpha = 100;
    /**
     * Never read in this stub; the library draws entry labels in this colour.
     */
    private int mEntryLabelColor = Color.WHITE;
    private float mRotationAngle = 270f;
    private CharSequence mCenterText = "";
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
        mRenderer = new PieChartRenderer(this, new ChartAnimator(), new ViewPortHandler());
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            mDrawAngles = new float[0];
            return;
        }
        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        mDrawAngles = new float[set.getEntryCount()];
        for (int i = 0; i < mDrawAngles.length; i++) {
            mDrawAngles[i] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
        }
    }

    public void setDrawRoundedSlices(boolean enabled) { mDrawRoundedSlices = enabled; }
    public boolean isDrawRoundedSlicesEnabled() { return mDrawRoundedSlices; }
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }
    /**
     * Stored only: the stub never rotates the pie on drag, unlike the library.
     */
    public void setRotationEnabled(boolean enabled) { mRotationEnabled = enabled; }
    public void setEntryLabelColor(int color) { mEntryLabelColor = color; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public boolean isDrawHoleEnabled() { return mDrawHole; }
    /**
     * Fixed at false here; the library keeps a settable flag that is false by default.
     */
    public boolean isDrawSlicesUnderHoleEnabled() { return false; }
    public void setHoleRadius(float percent) { mHoleRadiusPercent = percent; }
    public float getHoleRadius() { return mHoleRadiusPercent; }
    public void setHoleColor(int color) { mHolePaint.setColor(color); }
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadiusPercent = percent; }
    public void setTransparentCircleAlpha(int alpha) { mTransparentCircleAlpha = alpha; }
    public void setTransparentCircleColor(int color) { mTransparentCirclePaint.setColor(color); }
    public void setCenterText(CharSequence text) { mCenterText = text == null ? "" : text; }
    public CharSequence getCenterText() { return mCenterText; }
    public void setCenterTextSize(float sizeDp) { mCenterTextPaint.setTextSize(sizeDp * getResources().getDisplayMetrics().density); }
    public void setCenterTextTypeface(Typeface tf) { mCenterTextPaint.setTypeface(tf); }
    public void setCenterTextColor(int color) { mCenterTextPaint.setColor(color); }
    public float getRotationAngle() { return mRotationAngle; }
    public float[] getDrawAngles() { return mDrawAngles; }

    public RectF getCircleBox() {
        float r = getRadius();
        MPPointF c = getCenterCircleBox();
        mCircleBox.set(c.x - r, c.y - r, c.x + r, c.y + r);
        return mCircleBox;
    }

    public MPPointF getCenterCircleBox() {
        return new MPPointF(getWidth() / 2f, getHeight() / 2f);
    }

    public float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    /** Whether the slice at this index is highlighted. */
    public boolean needsHighlight(int index) {
        if (!valuesToHighlight()) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if ((int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    /** The slice under the point, from its angle. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        MPPointF c = getCenterCircleBox();
        double dist = Math.hypot(x - c.x, y - c.y);
        if (dist > getRadius()) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        angle = ((angle - mRotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        for (int i = 0; i < mDrawAngles.length; i++) {
            start += mDrawAngles[i];
            if (angle < start) {
                return new Highlight(i, 0, -1);
            }
        }
        return null;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        mRenderer.drawData(canvas);
        MPPointF c = getCenterCircleBox();
        float r = getRadius();
        if (mDrawHole) {
            mTransparentCirclePaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(c.x, c.y, r * mTransparentCircleRadiusPercent / 100f, mTransparentCirclePaint);
            canvas.drawCircle(c.x, c.y, r * mHoleRadiusPercent / 100f, mHolePaint);
        }
        if (mCenterText.length() > 0) {
            // One line only; the library lays the centre text out over several lines inside the
            // hole.
            canvas.drawText(mCenterText.toString(), c.x, c.y + mCenterTextPaint.getTextSize() / 3f, mCenterTextPaint);
        }
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        // The marker sits at the pie's centre here, while the library places it over the
        // highlighted slice.
        MPPointF c = getCenterCircleBox();
        return new float[]{c.x, c.y};
    }
}
