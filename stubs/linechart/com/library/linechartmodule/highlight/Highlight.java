// Stand-in for the line chart library's Highlight: which x index of which data set is selected.
package com.library.linechartmodule.highlight;

public class Highlight {

    private int mXIndex;
    private int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
