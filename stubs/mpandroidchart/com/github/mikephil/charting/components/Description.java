// Stands in for MPAndroidChart's Description (com.github.mikephil.charting.components), which no registry serves
// here: the chart's description text, drawn only while enabled.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;
    private final String text = "Description Label";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }
}
