// Stands in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the data sets' colours and labels,
// drawn below the chart on the left.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public enum LegendForm {
        SQUARE,
        CIRCLE
    }

    public enum LegendPosition {
        BELOW_CHART_LEFT
    }
}
