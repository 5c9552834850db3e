/* Stand-in for MPAndroidChart (not served by the registry): only the members the project calls, plain drawing. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** A chart's data sets. */
public abstract class ChartData<T> {
    protected final List<T> mDataSets;

    protected ChartData(List<T> dataSets) {
        mDataSets = new ArrayList<>(dataSets);
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) ((DataSet<?>) set).setDrawValues(enabled);
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : mDataSets) ((DataSet<?>) set).setHighlightEnabled(enabled);
    }

    /** Nothing is cached from the data sets: the chart reads them again when it draws. */
    public void notifyDataChanged() {
    }

    public Entry getEntryForHighlight(com.github.mikephil.charting.highlight.Highlight h) {
        Object set = getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : ((DataSet<?>) set).getEntryForXValue(h.getX());
    }
}
