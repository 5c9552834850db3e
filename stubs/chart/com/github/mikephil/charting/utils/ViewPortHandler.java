/* Stand-in for MPAndroidChart (not served by the registry): only the members the project calls, plain drawing. */
package com.github.mikephil.charting.utils;

/** The chart's drawing area: the stand-in charts draw over their whole view. */
public class ViewPortHandler {
}
