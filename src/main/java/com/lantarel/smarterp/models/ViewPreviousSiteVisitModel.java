/*
 * Holds checkinId, reason, activityName, site, date and remark as strings, each null until its
 * setter runs. reason and activityName are independent fields; nothing fills one from the other.
 * date stays in whatever text form it was set, with no parsing or formatting.
 */
package com.lantarel.smarterp.models;

/** One previous site visit (site report) of a user. */
public class ViewPreviousSiteVisitModel {
    /**
     * This is the only identifier held; the site is kept by name in site, not by an id.
     */
    private String checkinId;
    private String reason;
    private String activityName;
    private String site;
    private String date;
    private String remark;

    public String getCheckinId() {
        return checkinId;
    }

    public void setCheckinId(String checkinId) {
        this.checkinId = checkinId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
