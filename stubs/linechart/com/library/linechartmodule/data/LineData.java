// Stand-in for the line chart library's LineData: the x labels and the line data sets of a chart.
package com.library.linechartmodule.data;

import com.library.linechartmodule.components.YAxis;

import java.util.List;

public class LineData<T extends LineDataSet> {

    private List<String> mXVals;
    private List<T> mDataSets;
    private int mValueTextColor;
    private float mValueTextSize;

    public LineData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getAxisDependency() == axis) {
                min = Math.min(min, set.getYMin());
            }
        }
        return min;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getAxisDependency() == axis) {
                max = Math.max(max, set.getYMax());
            }
        }
        return max;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    /**
     * Colour and size are only stored and no values are drawn here, while the library sets them on
     * every data set's value labels.
     */
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }
}
