/*
 * Holds an id and a display name for one reason, both as strings that stay null until their
 * setters run.
 */
package com.lantarel.smarterp.models;

/* An activity (reason) of a site visit */
public class Reasons {
    private String reasonId;
    private String reasonName;

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }
}
