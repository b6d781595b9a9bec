/*
 * Holds one follow-up entry as eleven String fields, built through one of two constructors and
 * then read or changed through getter and setter pairs. The two constructors differ only in
 * whether isActionTaken is set. Neither one sets createdDate, which only setCreatedDate fills. No
 * accessor validates or converts a value, so dates and times remain the text supplied.
 */
package com.lantarel.smarterp.models;

public class FollowUp {
    /**
     * Fields have package access, so code in the same package can change them without going
     * through the setters.
     */
    String action,createdDate,followUpDate,note,followUpId,followUpStatusName,leadId,actionTypeId,followUpTime,followUpClientName,isActionTaken;

    /**
     * Sets ten fields, leaving createdDate null. The parameter order does not follow the field
     * declaration order; for example, followUpDate comes second here. Because every parameter is a
     * String, a misordered call compiles without error.
     */
    public FollowUp(String action, String followUpDate, String note, String followUpId, String followUpStatusName, String leadId, String actionTypeId, String followUpTime, String followUpClientName, String isActionTaken) {
        this.action = action;
        this.followUpDate = followUpDate;
        this.note = note;
        this.followUpId = followUpId;
        this.followUpStatusName = followUpStatusName;
        this.leadId = leadId;
        this.actionTypeId = actionTypeId;
        this.followUpTime = followUpTime;
        this.followUpClientName = followUpClientName;
        this.isActionTaken = isActionTaken;
    }

    /**
     * Same as the ten-argument constructor but without isActionTaken, which stays null after this
     * one runs.
     */
    public FollowUp(String action, String followUpDate, String note, String followUpId, String followUpStatusName, String leadId, String actionTypeId, String followUpTime, String followUpClientName) {
        this.action = action;
        this.followUpDate = followUpDate;
        this.note = note;
        this.followUpId = followUpId;
        this.followUpStatusName = followUpStatusName;
        this.leadId = leadId;
        this.actionTypeId = actionTypeId;
        this.followUpTime = followUpTime;
        this.followUpClientName = followUpClientName;
    }
    /**
     * Returns null for an object built with the nine-argument constructor unless the setter was
     * called. Callers comparing the value must handle that null case.
     */
    public String getIsActionTaken() {
        return isActionTaken;
    }

    public void setIsActionTaken(String isActionTaken) {
        this.isActionTaken = isActionTaken;
    }


    public String getFollowUpId() {
        return followUpId;
    }

    public void setFollowUpId(String followUpId) {
        this.followUpId = followUpId;
    }

    public String getFollowUpClientName() {
        return followUpClientName;
    }

    public void setFollowUpClientName(String followUpClientName) {
        this.followUpClientName = followUpClientName;
    }

    public String getFollowUpTime() {
        return followUpTime;
    }

    public void setFollowUpTime(String followUpTime) {
        this.followUpTime = followUpTime;
    }

    public String getActionTypeId() {
        return actionTypeId;
    }

    public void setActionTypeId(String actionTypeId) {
        this.actionTypeId = actionTypeId;
    }

    public String getLeadId() {
        return leadId;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public String getFollowUpStatusName() {
        return followUpStatusName;
    }

    public void setFollowUpStatusName(String followUpStatusName) {
        this.followUpStatusName = followUpStatusName;
    }

    /**
     * Null unless setCreatedDate has been called, since neither constructor assigns it.
     */
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public void setFollowUpDate(String followUpDate) {
        this.followUpDate = followUpDate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
