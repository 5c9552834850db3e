/* Stand-in for MPAndroidChart (not served by the registry): only the members the project calls, plain drawing. */
package com.github.mikephil.charting.components;

/** The chart's description text (the stand-in charts don't draw one). */
public class Description extends ComponentBase {
}
