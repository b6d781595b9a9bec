/*
 * Holds one visitor entry as strings: name, address, mobile number, client site, whom to meet,
 * flat number, two ID proof slots, remarks, a user image, a time, an offline flag and a location
 * status. Getters and setters only copy values in and out, so unset fields stay null and no format
 * is checked.
 */
package com.lantarel.smarterp.models;

public class VisitorDBModel {

    private String visitername;
    private String visiteradd;
    private String mobilenum;
    private String clientSiteId;
    private String whomtomeet;
    private String flatno;

    /**
     * idProof1 and idProof2 are independent slots; either can be set without the other.
     */
    public String getIdProof1() {
        return idProof1;
    }

    public void setIdProof1(String idProof1) {
        this.idProof1 = idProof1;
    }

    public String getIdProof2() {
        return idProof2;
    }

    public void setIdProof2(String idProof2) {
        this.idProof2 = idProof2;
    }

    private String idProof1;
    private String idProof2;

    public String getClientSiteId() {
        return clientSiteId;
    }

    public void setClientSiteId(String clientSiteId) {
        this.clientSiteId = clientSiteId;
    }

    public String getVisitername() {
        return visitername;
    }

    public void setVisitername(String visitername) {
        this.visitername = visitername;
    }

    public String getVisiteradd() {
        return visiteradd;
    }

    public void setVisiteradd(String visiteradd) {
        this.visiteradd = visiteradd;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public String getWhomtomeet() {
        return whomtomeet;
    }

    public void setWhomtomeet(String whomtomeet) {
        this.whomtomeet = whomtomeet;
    }

    public String getFlatno() {
        return flatno;
    }

    public void setFlatno(String flatno) {
        this.flatno = flatno;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The offline flag is a String, so callers test its text rather than a boolean.
     */
    public String getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(String isOffline) {
        this.isOffline = isOffline;
    }

    public String getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
    }

    private String locationStatus;
    private String remarks;
    private String userImage;
    /**
     * time is kept as text with no format enforced by this class.
     */
    private String time;
    private String isOffline;

}
