/*
 * Carries one fine record: the employee (user id, code, name and image), the site (id and name),
 * the time, the amount and the reason. There are two ways to build one. The no-argument
 * constructor leaves every field null so setters can fill it, while the three-argument constructor
 * fills only user id, code and name, leaving site, time, fine and image null until they are set.
 * All values are strings, and nothing is validated or parsed here.
 */
package com.lantarel.smarterp.models;

public class FineReportingModel {

    /**
     * userId is set only through the three-argument constructor; no setter is declared for it.
     */
    private String userId;
    /**
     * This record identifier is separate from userId and employeeCode, and the three-argument
     * constructor leaves it null.
     */
    private String _id;
    private String siteId;
    private String siteName;
    private String dateTime;
    private String employeeCode;
    private String employeeName;
    private String fineAmount;
    private String fineReason;
    private String employeeImage;

    /**
     * Leaves every field null, so values must arrive through the setters.
     */
    public FineReportingModel() {
    }

    // An employee found by code: user id, code and full name
    public FineReportingModel(String userId, String employeeCode, String employeeName) {
        this.userId = userId;
        this.employeeCode = employeeCode;
        this.employeeName = employeeName;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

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

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getFineAmount() {
        return fineAmount;
    }

    public void setFineAmount(String fineAmount) {
        this.fineAmount = fineAmount;
    }

    public String getFineReason() {
        return fineReason;
    }

    public void setFineReason(String fineReason) {
        this.fineReason = fineReason;
    }

    public String getEmployeeImage() {
        return employeeImage;
    }

    public void setEmployeeImage(String employeeImage) {
        this.employeeImage = employeeImage;
    }
}
