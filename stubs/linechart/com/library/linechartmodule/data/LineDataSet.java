// Stand-in for the line chart library's LineDataSet: a labelled list of entries drawn as one line,
// with its styling.
package com.library.linechartmodule.data;

import com.library.linechartmodule.components.YAxis;

import java.util.List;

public class LineDataSet {

    private List<Entry> mYVals;
    private String mLabel;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int mColor;
    private int mCircleColor;
    private float mLineWidth = 1f;
    private float mCircleSize = 4f;
    private int mFillAlpha;
    private int mFillColor;
    private int mHighLightColor;
    private boolean mDrawCircleHole = true;
    private boolean mDrawCircles = true;
    private boolean mDrawValues = true;
    private boolean mDrawHighlightIndicators = true;
    private boolean mHighlightEnabled = true;

    public LineDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * The entry at the given x index, or the one closest to it when there is none there.
     */
    public Entry getEntryForXIndex(int xIndex) {
        Entry closest = null;
        for (Entry e : mYVals) {
            if (closest == null || Math.abs(e.getXIndex() - xIndex) < Math.abs(closest.getXIndex() - xIndex)) {
                closest = e;
            }
        }
        return closest;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mYVals) {
            min = Math.min(min, e.getVal());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mYVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * Stored as given and used as pixels, where the library clamps the width to a fixed range and
     * converts it from dp.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    /**
     * Also kept as pixels, where the library converts the size from dp.
     */
    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    /**
     * Only stored, since this stub draws no highlight lines, where the library draws them in this
     * colour at the selected value.
     */
    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawHighlightIndicators = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }
}
