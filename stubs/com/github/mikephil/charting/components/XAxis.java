// Stands in for MPAndroidChart's XAxis (com.github.mikephil.charting.components): where the x labels go and how many
// are skipped (a fixed count, or as many as keep spaceBetweenLabels characters between them).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip = -1;
    private int spaceBetweenLabels = 4;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public void setLabelsToSkip(int count) {
        this.labelsToSkip = Math.max(0, count);
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }

    public void setSpaceBetweenLabels(int characters) {
        this.spaceBetweenLabels = characters;
    }

    /**
     * Unlike MPAndroidChart, there are no BOTH_SIDED, TOP_INSIDE or BOTTOM_INSIDE positions.
     */
    public enum XAxisPosition {
        TOP,
        BOTTOM
    }
}
