// Stand-in for the line chart library's axis base: what the x and y axes share.
package com.library.linechartmodule.components;

public abstract class AxisBase {

    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private float mGridDashLineLength;
    private float mGridDashSpaceLength;
    private float mGridDashPhase;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    /**
     * Only stores the values, because this stub draws no grid, where the library dashes its grid
     * lines.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashLineLength = lineLength;
        mGridDashSpaceLength = spaceLength;
        mGridDashPhase = phase;
    }
}
