// Stands in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data), which no registry serves here:
// a labelled list of bar entries.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }
}
