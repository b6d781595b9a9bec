/*
 * Describes one past visitor entry: the client site, visitor name, address and mobile number, the
 * person and flat visited, in and out dates and times, remarks, and a numeric visitor id. Each
 * field has one getter and one setter with mixed capitalisation, such as GetvisitorName beside
 * getvisitInDate, so callers must match each spelling.
 */
package com.lantarel.smarterp.models;

public class ViewPreviousVisitorsModel {
    private String clientSiteName;
    private String clientSiteId;
    private String visitorName;
    private String visitorAdd;
    private String whomToVisit;
    /**
     * flatNumber and flatNo are two distinct fields with their own accessors; setting one leaves
     * the other unchanged.
     */
    private String flatNumber;
    private String visitInDate;
    private String visitOutDate;
    private String visitInTime;
    private String visitOutTime;
    private String visitorMobileNum;
    private String flatNo;
    private String remarks;
    /**
     * The only primitive field, so it reads as 0 rather than null until set.
     */
    private int visitorId;

    public String getFlatNo() {
        return flatNo;
    }

    public void setFlatNo(String flatNo) {
        this.flatNo = flatNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int GetVisiterId() {
        return visitorId;
    }

    /**
     * Takes an Integer and unboxes it into the int field, so passing null throws a
     * NullPointerException; for example setVisiterId(42) stores 42 and GetVisiterId then returns
     * 42.
     */
    public void setVisiterId(Integer visiterId) {
        this.visitorId = visiterId;
    }

    public String GetvisitorName() {
        return visitorName;
    }

    public void setvisitorName(String viditorName) {
        this.visitorName = viditorName;
    }

    public String GetvisitorAdd() {
        return visitorAdd;
    }

    public void setvisitorAdd(String viditorAdd) {
        this.visitorAdd = viditorAdd;
    }

    public String GetvisitorMobileNum() {
        return visitorMobileNum;
    }

    public void setvisitorMobileNum(String viditorMobileNum) {
        this.visitorMobileNum = viditorMobileNum;
    }

    public String GetclientSiteId() {
        return clientSiteId;
    }

    public void setclientSiteId(String clientSiteId) {
        this.clientSiteId = clientSiteId;
    }

    public String GetclientSiteName() {
        return clientSiteName;
    }

    public void setclientSiteName(String clientSiteName) {
        this.clientSiteName = clientSiteName;
    }

    public String GetwhomToVisit() {
        return whomToVisit;
    }

    public void setwhomToVisit(String whomToVisit) {
        this.whomToVisit = whomToVisit;
    }

    public String GetflatNumber() {
        return flatNumber;
    }

    public void setflatNumber(String flatNumber) {
        this.flatNumber = flatNumber;
    }

    /**
     * Visit in and out are kept as separate date and time strings; nothing here checks that the
     * out values follow the in values.
     */
    public String getvisitInDate() {
        return visitInDate;
    }

    public void setvisitInDate(String visitInDate) {
        this.visitInDate = visitInDate;
    }

    public String getvisitInTime() {
        return visitInTime;
    }

    public void setvisitInTime(String visitInTime) {
        this.visitInTime = visitInTime;
    }

    public String getvisitOutDate() {
        return visitOutDate;
    }

    public void setvisitOutDate(String visitOutDate) {
        this.visitOutDate = visitOutDate;
    }

    public String getvisitOutTime() {
        return visitOutTime;
    }

    public void setvisitOutTime(String visitOutTime) {
        this.visitOutTime = visitOutTime;
    }


}
