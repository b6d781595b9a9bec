/*
 * Holds one attendance report row as seven String fields. An instance is built either empty or
 * from five values, then read and updated through getters and setters that store text unchanged.
 */
package com.lantarel.smarterp.models;

public class AttendanceReportModel {
    String Date,Strength,NoOfDuty,NoOfPerson,FieldOfficerReport;
    String AttendanceCount;
    String EmployeeName;
    /**
     * Leaves all seven fields null, so the caller fills them through the setters.
     */
    public AttendanceReportModel(){
    }

    /**
     * Sets five of the seven fields; AttendanceCount and EmployeeName stay null until their
     * setters are called. All arguments are Strings matched by position, so swapping two of them
     * still compiles without any error.
     */
    public AttendanceReportModel(String date, String strength, String noOfDuty, String noOfPerson, String fieldOfficerReport) {
        Date = date;
        Strength = strength;
        NoOfDuty = noOfDuty;
        NoOfPerson = noOfPerson;
        FieldOfficerReport = fieldOfficerReport;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getStrength() {
        return Strength;
    }

    public void setStrength(String strength) {
        Strength = strength;
    }

    public String getNoOfDuty() {
        return NoOfDuty;
    }

    public void setNoOfDuty(String noOfDuty) {
        NoOfDuty = noOfDuty;
    }

    public String getNoOfPerson() {
        return NoOfPerson;
    }

    public void setNoOfPerson(String noOfPerson) {
        NoOfPerson = noOfPerson;
    }

    public String getFieldOfficerReport() {
        return FieldOfficerReport;
    }

    public void setFieldOfficerReport(String fieldOfficerReport) {
        FieldOfficerReport = fieldOfficerReport;
    }

    public String getAttendanceCount() {
        return AttendanceCount;
    }

    public void setAttendanceCount(String attendanceCount) {
        AttendanceCount = attendanceCount;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }
}
