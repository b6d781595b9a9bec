/*
 * One object type serves both kinds of list. Every field starts null and is set only by its own
 * setter, so a row shows null for any field its list did not fill. Status and counts are strings,
 * and no arithmetic or formatting happens here.
 */
package com.lantarel.smarterp.models;

/** A reportee's row of today's team check lists: attendance (in, out, status) or field/site reporting (status, count). */
public class TodaysAttendanceListTeamViewModel {
    private String userId;
    private String fullName;
    private String dateTimeIn;
    private String dateTimeOut;
    private String status;
    /**
     * This is a count kept as text; a caller that wants a number must parse it.
     */
    private String counts;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDateTimeIn() {
        return dateTimeIn;
    }

    public void setDateTimeIn(String dateTimeIn) {
        this.dateTimeIn = dateTimeIn;
    }

    public String getDateTimeOut() {
        return dateTimeOut;
    }

    public void setDateTimeOut(String dateTimeOut) {
        this.dateTimeOut = dateTimeOut;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }
}
