/*
 * Groups attendance and visit counts for a team dashboard into three sets: overall employee,
 * present, absent and late counts; field employee, visited and not-visited counts; and site
 * employee, visited and not-visited counts. All values are strings in package-private fields with
 * plain accessors, so the class keeps no relation between them.
 */
package com.lantarel.smarterp.models;

public class TeamViewDashboardAttendanceCount {

    /**
     * Counts are text, so sums or percentages need parsing first; for example present "7" and
     * absent "3" must become 7 and 3 before a caller can add them to 10, and a null or non-numeric
     * value would fail that parse.
     */
    String employeeCount;
    String presentEmployeeCount;
    String absentEmployeeCount;
    String lateEmployeeCount;

    public String getEmployeeCount() {
        return employeeCount;
    }

    public void setEmployeeCount(String employeeCount) {
        this.employeeCount = employeeCount;
    }

    public String getPresentEmployeeCount() {
        return presentEmployeeCount;
    }

    public void setPresentEmployeeCount(String presentEmployeeCount) {
        this.presentEmployeeCount = presentEmployeeCount;
    }

    public String getAbsentEmployeeCount() {
        return absentEmployeeCount;
    }

    public void setAbsentEmployeeCount(String absentEmployeeCount) {
        this.absentEmployeeCount = absentEmployeeCount;
    }

    public String getLateEmployeeCount() {
        return lateEmployeeCount;
    }

    public void setLateEmployeeCount(String lateEmployeeCount) {
        this.lateEmployeeCount = lateEmployeeCount;
    }

    public String getEmployeeCountField() {
        return employeeCountField;
    }

    public void setEmployeeCountField(String employeeCountField) {
        this.employeeCountField = employeeCountField;
    }

    public String getFieldVisitCount() {
        return fieldVisitCount;
    }

    public void setFieldVisitCount(String fieldVisitCount) {
        this.fieldVisitCount = fieldVisitCount;
    }

    public String getFieldNotVisitEmployeeCount() {
        return fieldNotVisitEmployeeCount;
    }

    public void setFieldNotVisitEmployeeCount(String fieldNotVisitEmployeeCount) {
        this.fieldNotVisitEmployeeCount = fieldNotVisitEmployeeCount;
    }

    /**
     * The field group's three counts sit beside the site group below; each group is set separately
     * and nothing copies values between them.
     */
    String employeeCountField;
    String fieldVisitCount;
    String fieldNotVisitEmployeeCount;

    public String getEmployeeCountSite() {
        return employeeCountSite;
    }

    public void setEmployeeCountSite(String employeeCountSite) {
        this.employeeCountSite = employeeCountSite;
    }

    public String getSiteVisitCount() {
        return siteVisitCount;
    }

    public void setSiteVisitCount(String siteVisitCount) {
        this.siteVisitCount = siteVisitCount;
    }

    public String getSiteNotVisitEmployeeCount() {
        return siteNotVisitEmployeeCount;
    }

    public void setSiteNotVisitEmployeeCount(String siteNotVisitEmployeeCount) {
        this.siteNotVisitEmployeeCount = siteNotVisitEmployeeCount;
    }

    /**
     * Site counts mirror the field counts one to one but live in their own fields.
     */
    String employeeCountSite;

    String siteVisitCount;
    String siteNotVisitEmployeeCount;

}
