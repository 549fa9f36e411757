// Stand-in for MPAndroidChart's ValueFormatter (library not served): turns a slice value into its label.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
