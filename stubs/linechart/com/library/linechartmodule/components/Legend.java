// Stand-in for the line chart library's Legend: where the legend sits and the form of its keys.
package com.library.linechartmodule.components;

public class Legend {

    public enum LegendPosition {
        BELOW_CHART_LEFT, BELOW_CHART_RIGHT
    }

    public enum LegendForm {
        SQUARE, LINE
    }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm mForm = LegendForm.SQUARE;

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }
}
