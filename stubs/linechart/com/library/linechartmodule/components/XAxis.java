// Stand-in for the line chart library's XAxis: where the x labels go and how they are spaced.
package com.library.linechartmodule.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mSpaceBetweenLabels = 4;

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }
}
