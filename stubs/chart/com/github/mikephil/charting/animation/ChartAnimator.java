/* Stand-in for MPAndroidChart (not served by the registry): only the members the project calls, plain drawing. */
package com.github.mikephil.charting.animation;

/** The stand-in charts do not animate: both phases stay complete. */
public class ChartAnimator {
    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
