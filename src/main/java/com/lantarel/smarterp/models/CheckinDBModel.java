/*
 * Holds one check-in record as private String fields, reachable only through getter and setter
 * pairs that store and return values unchanged. No constructor is declared, so every field starts
 * null. Nothing here converts location, time or status values, so callers get back exactly the
 * text they set.
 */
package com.lantarel.smarterp.models;

public class CheckinDBModel {
    /**
     * Every value, the photo field included, is a String. Any image or coordinate data must
     * already be in text form before it is set here.
     */
    private String isOffline,columnId,locationStatus, Latlong,address,Statusremarks, locationDetails, base64imgUserPhoto, time, GetVersionName, punchaction, deviceDetails, _batteryStatus, _dataStatus;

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

    /**
     * Several accessors keep the field's lowercase first letter after get or set (getaddress,
     * setlocationDetails, gettime, getpunchaction, getdeviceDetails). Callers must use these exact
     * spellings.
     */
    public String getaddress() {
        return address;
    }

    public void setaddress(String address) {
        this.address = address;
    }

    public String getStatusremarks() {
        return Statusremarks;
    }

    public void setStatusremarks(String statusremarks) {
        Statusremarks = statusremarks;
    }

    public String getlocationDetails() {
        return locationDetails;
    }

    public void setlocationDetails(String locationDetails) {
        this.locationDetails = locationDetails;
    }

    public String getbase64imgUserPhoto() {
        return base64imgUserPhoto;
    }

    public void setbase64imgUserPhoto(String base64imgUserPhoto) {
        this.base64imgUserPhoto = base64imgUserPhoto;
    }

    public String gettime() {
        return time;
    }

    public void settime(String time) {
        this.time = time;
    }

    /**
     * The battery and data status accessors keep the field's leading underscore in their names.
     */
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

    /**
     * Because the field itself is named GetVersionName, its getter name repeats "Get".
     */
    public String getGetVersionName() {
        return GetVersionName;
    }

    public void setGetVersionName(String getVersionName) {
        GetVersionName = getVersionName;
    }

    public String getpunchaction() {
        return punchaction;
    }

    public void setpunchaction(String punchaction) {
        this.punchaction = punchaction;
    }

    public String getdeviceDetails() {
        return deviceDetails;
    }

    public void setdeviceDetails(String deviceDetails) {
        this.deviceDetails = deviceDetails;
    }
}
