/* Stand-in for MPAndroidChart (not served by the registry): only the members the project calls, plain drawing. */
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a pie's slices onto a bitmap the size of the chart, then the bitmap onto the canvas. */
public class PieChartRenderer {
    protected final PieChart mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Bitmap mDrawBitmap;
    protected Canvas mBitmapCanvas;

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    public void drawData(Canvas c) {
        int w = mChart.getWidth();
        int h = mChart.getHeight();
        if (w <= 0 || h <= 0 || mChart.getData() == null) {
            return;
        }
        if (mDrawBitmap == null || mDrawBitmap.getWidth() != w || mDrawBitmap.getHeight() != h) {
            mDrawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mDrawBitmap);
        }
        mDrawBitmap.eraseColor(Color.TRANSPARENT);
        for (IPieDataSet set : mChart.getData().getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
        c.drawBitmap(mDrawBitmap, 0, 0, null);
    }

    /** Each non-zero slice as a plain sector; a highlighted one is pushed out by its selection shift. */
    protected void drawDataSet(Canvas c, IPieDataSet dataSet) {
        float angle = mChart.getRotationAngle();
        float[] drawAngles = mChart.getDrawAngles();
        RectF box = mChart.getCircleBox();
        float sliceSpace = getSliceSpace(dataSet);
        for (int j = 0; j < dataSet.getEntryCount() && j < drawAngles.length; j++) {
            float sweep = drawAngles[j] * mAnimator.getPhaseY();
            if (Math.abs(dataSet.getEntryForIndex(j).getY()) > Utils.FLOAT_EPSILON) {
                RectF r = new RectF(box);
                if (mChart.needsHighlight(j)) {
                    float shift = dataSet.getSelectionShift() / 2f;
                    r.inset(-shift, -shift);
                }
                mRenderPaint.setColor(dataSet.getColor(j));
                float gap = sweep < 360f ? sliceSpace / (Utils.FDEG2RAD * mChart.getRadius()) : 0f;
                mBitmapCanvas.drawArc(r, angle + gap / 2f, Math.max(0f, sweep - gap), true, mRenderPaint);
            }
            angle += sweep;
        }
    }

    /** The gap between slices, none when only one slice shows. */
    protected float getSliceSpace(IPieDataSet dataSet) {
        int visible = 0;
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            if (Math.abs(dataSet.getEntryForIndex(j).getY()) > Utils.FLOAT_EPSILON) visible++;
        }
        return visible <= 1 ? 0f : dataSet.getSliceSpace();
    }

    /**
     * How far from the centre the tip of a spaced slice sits: the distance from the centre to the
     * middle of the chord between the arc's start and end points.
     */
    protected float calculateMinimumRadiusForSpacedSlice(MPPointF center, float radius, float angle,
            float arcStartPointX, float arcStartPointY, float startAngle, float sweepAngle) {
        float endAngle = startAngle + sweepAngle;
        float arcEndPointX = center.x + radius * (float) Math.cos(endAngle * Utils.FDEG2RAD);
        float arcEndPointY = center.y + radius * (float) Math.sin(endAngle * Utils.FDEG2RAD);
        float midX = (arcStartPointX + arcEndPointX) / 2f;
        float midY = (arcStartPointY + arcEndPointY) / 2f;
        return (float) Math.hypot(midX - center.x, midY - center.y);
    }
}
