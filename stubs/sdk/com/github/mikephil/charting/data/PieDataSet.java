// Stand-in for MPAndroidChart's PieDataSet (library not served): the slice values with their colours,
// the gap between slices (degrees) and how far a selected slice moves out (pixels).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieDataSet {
    private static final int DEFAULT_COLOR = Color.rgb(140, 234, 255);

    private final List<Entry> yVals;
    private final String label;
    private List<Integer> colors = Collections.singletonList(DEFAULT_COLOR);
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : yVals) sum += Math.abs(e.getVal());
        return sum;
    }

    /** Gap between slices in degrees, kept between 0 and 45. */
    public void setSliceSpace(float degrees) {
        sliceSpace = Math.max(0f, Math.min(45f, degrees));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors == null || colors.isEmpty() ? Collections.singletonList(DEFAULT_COLOR) : colors;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** Colours repeat when there are more slices than colours. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
