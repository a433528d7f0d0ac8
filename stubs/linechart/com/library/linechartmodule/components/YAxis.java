// Stand-in for the line chart library's YAxis: the value range (fixed by the caller or taken from
// the data) and how its labels are drawn.
package com.library.linechartmodule.components;

import com.library.linechartmodule.formatter.DefaultYAxisValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private AxisDependency mAxisDependency;
    private Float mCustomAxisMax;
    private Float mCustomAxisMin;
    private boolean mStartAtZero = true;
    private boolean mDrawTopYLabelEntry = true;
    private DefaultYAxisValueFormatter mValueFormatter = new DefaultYAxisValueFormatter(1);
    private float mDataMax;
    private float mDataMin;

    public YAxis(AxisDependency axisDependency) {
        mAxisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void resetAxisMaxValue() {
        mCustomAxisMax = null;
    }

    public void resetAxisMinValue() {
        mCustomAxisMin = null;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public DefaultYAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(DefaultYAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * Takes the range of the data drawn against this axis; used where no fixed limit is set.
     */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin == dataMax) {
            dataMin -= 1;
            dataMax += 1;
        }
        // With start at zero only a positive minimum drops to 0, and an all-negative range keeps
        // its top, where the library raises that to 0; no space is added above or below, unlike
        // the library.
        if (mStartAtZero && dataMin > 0) {
            dataMin = 0;
        }
        mDataMin = dataMin;
        mDataMax = dataMax;
    }

    public float getAxisMaxValue() {
        return mCustomAxisMax != null ? mCustomAxisMax : mDataMax;
    }

    public float getAxisMinValue() {
        return mCustomAxisMin != null ? mCustomAxisMin : mDataMin;
    }
}
