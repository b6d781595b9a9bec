/*
 * Holds a lead source id and name, set only by the constructor; there are no setters.
 */
package com.lantarel.smarterp.models;

public class LeadSource {
    String leadSourceId, leadSourceName;

    public LeadSource(String leadSourceId, String leadSourceName) {
        this.leadSourceId = leadSourceId;
        this.leadSourceName = leadSourceName;
    }

    public String getLeadSourceId() {
        return leadSourceId;
    }

    public String getLeadSourceName() {
        return leadSourceName;
    }

    @Override
    public String toString() {
        // String conversion yields just the name; the id is left out.
        return leadSourceName;
    }
}
