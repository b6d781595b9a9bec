/*
 * Holds one duty record as private String fields with getter and setter pairs that store and
 * return values unchanged. It has the same fields as CheckinDBModel, minus address, plus
 * lastCheckInId and kmsDriven. Its accessors use camel case, such as getTime and getPunchaction,
 * while CheckinDBModel uses gettime and getpunchaction. Code that copies values between the two
 * types therefore has to pair the names one by one.
 */
package com.lantarel.smarterp.models;

public class DutyDBModel {
    /**
     * No constructor is declared, so every field, lastCheckInId and kmsDriven included, starts
     * null.
     */
    private String isOffline,columnId,locationStatus, Latlong, Statusremarks, locationDetails, base64imgUserPhoto, time, GetVersionName, punchaction, deviceDetails, _batteryStatus, _dataStatus,lastCheckInId,kmsDriven;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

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

    public String getLatlong() {
        return Latlong;
    }

    public void setLatlong(String latlong) {
        Latlong = latlong;
    }

    public String getStatusremarks() {
        return Statusremarks;
    }

    public void setStatusremarks(String statusremarks) {
        Statusremarks = statusremarks;
    }

    public String getLocationDetails() {
        return locationDetails;
    }

    public void setLocationDetails(String locationDetails) {
        this.locationDetails = locationDetails;
    }

    public String getBase64imgUserPhoto() {
        return base64imgUserPhoto;
    }

    public void setBase64imgUserPhoto(String base64imgUserPhoto) {
        this.base64imgUserPhoto = base64imgUserPhoto;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String get_batteryStatus() {
        return _batteryStatus;
    }

    public void set_batteryStatus(String _batteryStatus) {
        this._batteryStatus = _batteryStatus;
    }

    public String get_dataStatus() {
        return _dataStatus;
    }

    public void set_dataStatus(String _dataStatus) {
        this._dataStatus = _dataStatus;
    }

    public String getPunchaction() {
        return punchaction;
    }

    public void setPunchaction(String punchaction) {
        this.punchaction = punchaction;
    }

    public String getGetVersionName() {
        return GetVersionName;
    }

    public void setGetVersionName(String getVersionName) {
        GetVersionName = getVersionName;
    }

    public String getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(String deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    /**
     * lastCheckInId is plain text stored as given; nothing here checks that it matches any
     * existing check-in record.
     */
    public String getLastCheckInId() {
        return lastCheckInId;
    }

    public void setLastCheckInId(String lastCheckInId) {
        this.lastCheckInId = lastCheckInId;
    }

    /**
     * kmsDriven is a String, so any distance arithmetic needs a parse by the caller, and that
     * parse fails on null or non-numeric text.
     */
    public String getKmsDriven() {
        return kmsDriven;
    }

    public void setKmsDriven(String kmsDriven) {
        this.kmsDriven = kmsDriven;
    }
}
