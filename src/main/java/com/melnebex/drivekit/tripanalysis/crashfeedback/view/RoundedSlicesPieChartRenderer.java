/*
 * Draws a pie or donut data set in which every non-zero slice is built as one closed Path and
 * filled on the renderer's bitmap canvas. A first pass counts visible slices to decide whether
 * gaps apply at all. The second pass walks the slices in order, advancing a running angle even for
 * slices it skips. When a hole is cut out, each ring slice gets half-circle caps at its start and
 * end, as wide as the ring, giving rounded ends. Without a hole, slices are wedges closed at the
 * center or at a spacing point.
 */
package com.melnebex.drivekit.tripanalysis.crashfeedback.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundedSlicesPieChartRenderer extends PieChartRenderer {

    public RoundedSlicesPieChartRenderer(
        PieChart chart,
        ChartAnimator animator,
        ViewPortHandler viewPortHandler
    ) {
        super(chart, animator, viewPortHandler);

        // Sets the chart's rounded-slices flag as part of construction, so any chart given this
        // renderer has it enabled.
        chart.setDrawRoundedSlices(true);
    }

    @Override
    protected void drawDataSet(Canvas c, IPieDataSet dataSet) {

        float angle = 0f;
        float rotationAngle = mChart.getRotationAngle();

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        final RectF circleBox = mChart.getCircleBox();

        int entryCount = dataSet.getEntryCount();
        float[] drawAngles = mChart.getDrawAngles();

        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        // The hole is cut out of the slices only when the hole is enabled and slices are not drawn
        // beneath it; otherwise slices reach the center.
        boolean drawInnerArc = mChart.isDrawHoleEnabled() && !mChart.isDrawSlicesUnderHoleEnabled();
        // Inner edge radius taken as a percentage of the outer radius: radius 100 with hole radius
        // 50 gives 50.
        float innerRadius = drawInnerArc
            ? (radius * (mChart.getHoleRadius() / 100))
            : 0f;
        // Half the ring's thickness, which is also the radius of each rounded cap: (100 - 50) / 2
        // = 25, so a cap centered 75 from the center spans exactly from 50 to 100.
        float holeCenterToArcCenter = (radius - (radius * mChart.getHoleRadius() / 100)) / 2f;
        RectF rectf = new RectF();

        // Counts non-zero slices so that gaps are dropped when at most one slice shows, and a lone
        // slice is not cut by its own gap.
        int visibleAngleCount = 0;
        for (int j = 0; j < entryCount; j++) {
            // draw only if the value is not zero
            if ((Math.abs(dataSet.getEntryForIndex(j).getY()) > Utils.FLOAT_EPSILON)) {
                visibleAngleCount++;
            }
        }

        final float sliceSpace = visibleAngleCount <= 1 ? 0f : getSliceSpace(dataSet);

        Path path = new Path();
        RectF innerRect = new RectF();

        for (int j = 0; j < entryCount; j++) {
            float sliceAngle = drawAngles[j];

            // draw only if the value is not zero
            if (!(Math.abs(dataSet.getEntryForIndex(j).getY()) > Utils.FLOAT_EPSILON)) {
                // Zero-value slices draw nothing but still advance the running angle, so later
                // slices keep their positions.
                angle += sliceAngle * phaseX;
                continue;
            }

            // Highlighted slices are left out of this pass when there is no inner arc, and the
            // angle still advances past them.
            if (mChart.needsHighlight(j) && !drawInnerArc) {
                angle += sliceAngle * phaseX;
                continue;
            }

            // Gap handling applies only to slices of 180 degrees or less.
            boolean accountForSliceSpacing = sliceSpace > 0f && sliceAngle <= 180f;

            mRenderPaint.setColor(dataSet.getColor(j));

            // Converts the gap length in pixels to degrees at the outer radius: 5 px at radius 100
            // gives 5 / (0.01745 * 100) ≈ 2.86 degrees, half taken from each end.
            final float sliceSpaceAngleOuter = visibleAngleCount == 1 ?
                0f :
                sliceSpace / (Utils.FDEG2RAD * radius);

            final float startAngleOuter = rotationAngle + (angle + sliceSpaceAngleOuter / 2f) * phaseY;
            // Clamped at zero, so a slice narrower than its gap draws no outer arc instead of a
            // reversed one.
            float sweepAngleOuter = (sliceAngle - sliceSpaceAngleOuter) * phaseY;
            if (sweepAngleOuter < 0f) {
                sweepAngleOuter = 0f;
            }

            path.reset();


            final float arcStartPointX = center.x +
                radius * (float) Math.cos(startAngleOuter * Utils.FDEG2RAD);
            final float arcStartPointY = center.y +
                radius * (float) Math.sin(startAngleOuter * Utils.FDEG2RAD);

            if (sweepAngleOuter >= 360f && sweepAngleOuter % 360f <= Utils.FLOAT_EPSILON) {
                // Android is doing "mod 360"
                path.addCircle(center.x, center.y, radius, Path.Direction.CW);
            } else {
                if (drawInnerArc) {
                    // rounded cap at the start of the slice
                    float r = radius - holeCenterToArcCenter;
                    float circleX = center.x + r * (float) Math.cos(startAngleOuter * Utils.FDEG2RAD);
                    float circleY = center.y + r * (float) Math.sin(startAngleOuter * Utils.FDEG2RAD);

                    rectf.set(
                        circleX - holeCenterToArcCenter,
                        circleY - holeCenterToArcCenter,
                        circleX + holeCenterToArcCenter,
                        circleY + holeCenterToArcCenter
                    );

                    // From the cap center, startAngleOuter - 180 points at the ring's inner edge;
                    // sweeping +180 bulges round the side before the slice and ends on the outer
                    // edge, where the outer arc continues.
                    path.arcTo(
                        rectf,
                        startAngleOuter - 180,
                        +180
                    );
                }

                path.arcTo(circleBox, startAngleOuter, sweepAngleOuter);
            }

            innerRect.set(
                center.x - innerRadius,
                center.y - innerRadius,
                center.x + innerRadius,
                center.y + innerRadius
            );

            // Parsed as "no inner arc, or no hole radius and no spacing"; these slices become
            // wedges closed toward the center.
            if (!drawInnerArc || innerRadius <= 0f && !accountForSliceSpacing) {
                // A full-circle sweep gets no line inward, so the circle stays whole.
                if (sweepAngleOuter % 360f > Utils.FLOAT_EPSILON) {
                    if (accountForSliceSpacing) {

                        float angleMiddle = startAngleOuter + sweepAngleOuter / 2f;

                        // The wedge tip is moved out along the slice's middle direction by the
                        // distance the inherited helper returns, rather than meeting at the
                        // center.
                        float sliceSpaceOffset =
                            calculateMinimumRadiusForSpacedSlice(
                                center,
                                radius,
                                sliceAngle * phaseY,
                                arcStartPointX,
                                arcStartPointY,
                                startAngleOuter,
                                sweepAngleOuter
                            );

                        float arcEndPointX = center.x +
                            sliceSpaceOffset * (float) Math.cos(angleMiddle * Utils.FDEG2RAD);
                        float arcEndPointY = center.y +
                            sliceSpaceOffset * (float) Math.sin(angleMiddle * Utils.FDEG2RAD);

                        path.lineTo(arcEndPointX, arcEndPointY);
                    } else {
                        path.lineTo(center.x, center.y);
                    }
                }
            } else {

                float sliceSpaceRadius = 0f;
                float sliceInnerRadius = innerRadius;
                if (accountForSliceSpacing) {
                    sliceSpaceRadius = calculateMinimumRadiusForSpacedSlice(
                        center,
                        radius,
                        sliceAngle * phaseY,
                        arcStartPointX,
                        arcStartPointY,
                        startAngleOuter,
                        sweepAngleOuter
                    );

                    // Only the helper's magnitude is used; the inner edge then sits at whichever
                    // is further out, the hole radius or that distance.
                    if (sliceSpaceRadius < 0) {
                        sliceSpaceRadius = -sliceSpaceRadius;
                    }

                    sliceInnerRadius = Math.max(innerRadius, sliceSpaceRadius);
                }

                // Gap in degrees at the inner radius, wider than the outer one: 5 px at 50 gives
                // about 5.73 degrees. A zero radius or a single visible slice gives no gap, which
                // also avoids dividing by zero.
                final float sliceSpaceRadiusInner = visibleAngleCount == 1 || sliceInnerRadius == 0f ?
                    0f :
                    sliceSpace / (Utils.FDEG2RAD * sliceInnerRadius);
                final float startAngleInner = rotationAngle + (angle + sliceSpaceRadiusInner / 2f) * phaseY;
                float sweepAngleInner = (sliceAngle - sliceSpaceRadiusInner) * phaseY;
                if (sweepAngleInner < 0f) {
                    sweepAngleInner = 0f;
                }

                final float endAngleInner = startAngleInner + sweepAngleInner;

                if (sweepAngleOuter >= 360f && sweepAngleOuter % 360f <= Utils.FLOAT_EPSILON) {
                    // Counter-clockwise against the clockwise outer circle, so under Android's
                    // default winding fill the inside stays empty and a ring is drawn.
                    path.addCircle(center.x, center.y, sliceInnerRadius, Path.Direction.CCW);
                } else {
                    float r, circleX, circleY;
                    r = radius - holeCenterToArcCenter;
                    circleX = center.x + r * (float) Math.cos(endAngleInner * Utils.FDEG2RAD);
                    circleY = center.y + r * (float) Math.sin(endAngleInner * Utils.FDEG2RAD);

                    rectf.set(
                        circleX - holeCenterToArcCenter,
                        circleY - holeCenterToArcCenter,
                        circleX + holeCenterToArcCenter,
                        circleY + holeCenterToArcCenter
                    );

                    // End cap centered on the ring's middle line at endAngleInner: it starts on
                    // the outer edge and sweeps 180 degrees past the slice end to the inner edge
                    // at 75 - 25 = 50. arcTo first joins the outer arc's end to this start with a
                    // line whenever gaps make the angles differ.
                    path.arcTo(
                        rectf,
                        endAngleInner,
                        +180
                    );
                    // Negative sweep runs back along the inner edge from the end angle to the
                    // start; close then joins this point to the start cap's first point.
                    path.arcTo(innerRect, endAngleInner, -sweepAngleInner);
                }
            }

            path.close();

            // Filled onto the base renderer's bitmap canvas using the slice color set earlier.
            mBitmapCanvas.drawPath(path, mRenderPaint);

            // The running angle advances by phaseX, while the start and sweep above are scaled by
            // phaseY.
            angle += sliceAngle * phaseX;
        }

        // Returns the pooled point obtained from getCenterCircleBox; center must not be used after
        // this.
        MPPointF.recycleInstance(center);
    }
}
