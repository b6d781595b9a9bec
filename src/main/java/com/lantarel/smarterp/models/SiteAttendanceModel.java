/*
 * Holds one site attendance record: the record and site ids, the site name, the attendance date
 * with a separate month and year, the shift type and name, three category counts plus a total
 * staff count, the attendance images and the creation time. Every field is a string that starts
 * null and is set through its setter. Nothing keeps the fields consistent with each other:
 * selectedMonth and selectedYear are not derived from attendanceDate, and tStaffCount is not
 * computed from the three counts.
 */
package com.lantarel.smarterp.models;

public class SiteAttendanceModel {

    private String _id;
    private String siteId;
    private String siteName;
    private String attendanceDate;
    private String selectedMonth;
    private String selectedYear;
    private String shiftType;
    private String shiftName;
    /**
     * svCount, msCount and fsCount are counts kept as text, so they must be parsed before any
     * adding.
     */
    private String svCount;
    private String msCount;
    private String fsCount;
    /**
     * The accessors for this field are spelled getTStaffCount and setTStaffCount, with a capital T
     * after get and set.
     */
    private String tStaffCount;
    /**
     * The attendance images are held in a single string, and this class does no splitting of it.
     */
    private String attImgs;
    private String createdAt;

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

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public String getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    public String getShiftType() {
        return shiftType;
    }

    public void setShiftType(String shiftType) {
        this.shiftType = shiftType;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public String getSvCount() {
        return svCount;
    }

    public void setSvCount(String svCount) {
        this.svCount = svCount;
    }

    public String getMsCount() {
        return msCount;
    }

    public void setMsCount(String msCount) {
        this.msCount = msCount;
    }

    public String getFsCount() {
        return fsCount;
    }

    public void setFsCount(String fsCount) {
        this.fsCount = fsCount;
    }

    public String getTStaffCount() {
        return tStaffCount;
    }

    public void setTStaffCount(String tStaffCount) {
        this.tStaffCount = tStaffCount;
    }

    public String getAttImgs() {
        return attImgs;
    }

    public void setAttImgs(String attImgs) {
        this.attImgs = attImgs;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
