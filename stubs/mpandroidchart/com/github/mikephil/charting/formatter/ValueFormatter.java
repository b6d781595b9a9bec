// Stands in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter), which no registry serves
// here: turns a chart value into the text written beside it; subclasses override getFormattedValue.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
