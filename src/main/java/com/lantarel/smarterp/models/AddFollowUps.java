/*
 * Holds one follow-up record as plain String fields, read and written through matching getter and
 * setter pairs. No constructor is declared, so a new instance starts with every field null and the
 * caller fills it one setter at a time. No getter or setter checks, trims, parses or converts
 * anything, so dates, times and counts come back exactly as the text that was set.
 */
package com.lantarel.smarterp.models;

public class AddFollowUps {
    /**
     * These fields have package access, so any class in com.lantarel.smarterp.models can read or
     * overwrite them directly, skipping the setters.
     */
    String syncFlag,date,time,note,action,uuid,lead_guid,followup_status_remark,followup_status,f_status_chnge_date;
    /**
     * The call and meeting counts are Strings, not numbers. Any arithmetic on noOfCalls or
     * noOfMeetings needs a parse by the caller, and that parse fails on null or non-numeric text.
     */
    String firstCallDate,lastCallDate,noOfCalls,firstmeetingDate,lastmeetingDate,noOfMeetings;
    /**
     * createdOn is filled only through setCreatedOn; nothing here stamps it when the object is
     * built.
     */
    String createdOn;

    public String getNoOfMeetings() {
        return noOfMeetings;
    }

    public void setNoOfMeetings(String noOfMeetings) {
        this.noOfMeetings = noOfMeetings;
    }

    public String getFirstmeetingDate() {
        return firstmeetingDate;
    }

    public void setFirstmeetingDate(String firstmeetingDate) {
        this.firstmeetingDate = firstmeetingDate;
    }

    public String getLastmeetingDate() {
        return lastmeetingDate;
    }

    public void setLastmeetingDate(String lastmeetingDate) {
        this.lastmeetingDate = lastmeetingDate;
    }

    public String getNoOfCalls() {
        return noOfCalls;
    }

    public void setNoOfCalls(String noOfCalls) {
        this.noOfCalls = noOfCalls;
    }

    public String getFirstCallDate() {
        return firstCallDate;
    }

    public void setFirstCallDate(String firstCallDate) {
        this.firstCallDate = firstCallDate;
    }

    public String getLastCallDate() {
        return lastCallDate;
    }

    public void setLastCallDate(String lastCallDate) {
        this.lastCallDate = lastCallDate;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getF_status_chnge_date() {
        return f_status_chnge_date;
    }

    public void setF_status_chnge_date(String f_status_chnge_date) {
        this.f_status_chnge_date = f_status_chnge_date;
    }

    public String getFollowup_status_remark() {
        return followup_status_remark;
    }

    public void setFollowup_status_remark(String followup_status_remark) {
        this.followup_status_remark = followup_status_remark;
    }

    public String getFollowup_status() {
        return followup_status;
    }

    public void setFollowup_status(String followup_status) {
        this.followup_status = followup_status;
    }

    public String getLead_guid() {
        return lead_guid;
    }

    public void setLead_guid(String lead_guid) {
        this.lead_guid = lead_guid;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * date and time are kept and returned separately; nothing here combines them or checks them
     * against each other.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
