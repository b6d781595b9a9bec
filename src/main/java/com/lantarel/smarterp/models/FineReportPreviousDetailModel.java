/*
 * Holds one row of an earlier fine report: the site, when, the reason and the fine, the employee,
 * and a fine count and total. It is a plain bean whose fields start null and are filled only
 * through setters, with nothing checked or converted. Every value is kept as a string, including
 * the amount, count and total, so a caller that sums or compares them must parse them first.
 */
package com.lantarel.smarterp.models;

public class FineReportPreviousDetailModel {

    private String siteName;
    private String dateTime;
    private String reason;
    /**
     * This is the amount of this one fine as text; fineTotal is a separate field and nothing here
     * computes it from this value.
     */
    private String fine;
    private String employeeName;
    private String employeeId;
    private String fineCount;
    private String fineTotal;

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getFineCount() {
        return fineCount;
    }

    public void setFineCount(String fineCount) {
        this.fineCount = fineCount;
    }

    public String getFineTotal() {
        return fineTotal;
    }

    public void setFineTotal(String fineTotal) {
        this.fineTotal = fineTotal;
    }
}
