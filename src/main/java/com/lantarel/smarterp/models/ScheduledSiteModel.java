/*
 * Once built, a ScheduledSiteModel cannot be changed, because only getters follow the constructor;
 * a different schedule needs a new object.
 */
package com.lantarel.smarterp.models;

/** A site scheduled for the user's reporting on a day. */
public class ScheduledSiteModel {
    private String siteId;
    private String siteName;
    private String statusText;
    private String remarks;
    private String scheduleDate;
    private String createdBy;
    /**
     * isActive is a string, not a boolean, so callers compare its text rather than test it
     * directly.
     */
    private String isActive;

    /**
     * Order matters here because all seven parameters are strings: swapping two of them, such as
     * siteId and siteName, still compiles and silently stores the wrong values.
     */
    public ScheduledSiteModel(String siteId, String siteName, String statusText, String remarks, String scheduleDate,
                              String createdBy, String isActive) {
        this.siteId = siteId;
        this.siteName = siteName;
        this.statusText = statusText;
        this.remarks = remarks;
        this.scheduleDate = scheduleDate;
        this.createdBy = createdBy;
        this.isActive = isActive;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getIsActive() {
        return isActive;
    }
}
