/*
 * Carries the data of one site visit as strings: the client site, location and lat/long text, a
 * reason or its id, a checklist question id with its response, remarks, several image strings, and
 * device and connectivity status values. Every member is a getter or setter over its own field, so
 * the object performs no conversion, encoding or checking, and unset fields read back as null.
 * Fields are declared after the accessors that use them, which Java permits because field scope
 * covers the whole class body.
 */
package com.lantarel.smarterp.models;

public class SiteVisitDBModel {

    private String clientSiteId;
    private String locationDetails;
    /**
     * noReason and reasonId are independent fields; setting one does not clear or fill the other.
     */
    private String noReason;
    private String reasonId;
    private String columnId;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getNoReason() {
        return noReason;
    }

    public void setNoReason(String noReason) {
        this.noReason = noReason;
    }

    /**
     * The four asset image fields are separate slots; nothing here counts them or requires them to
     * be filled in order.
     */
    public String getBase64imgAsset1() {
        return base64imgAsset1;
    }

    public void setBase64imgAsset1(String base64imgAsset1) {
        this.base64imgAsset1 = base64imgAsset1;
    }

    public String getBase64imgAsset2() {
        return base64imgAsset2;
    }

    public void setBase64imgAsset2(String base64imgAsset2) {
        this.base64imgAsset2 = base64imgAsset2;
    }

    public String getBase64imgAsset3() {
        return base64imgAsset3;
    }

    public void setBase64imgAsset3(String base64imgAsset3) {
        this.base64imgAsset3 = base64imgAsset3;
    }

    public String getBase64imgAsset4() {
        return base64imgAsset4;
    }

    public void setBase64imgAsset4(String base64imgAsset4) {
        this.base64imgAsset4 = base64imgAsset4;
    }

    private String base64imgAsset1;
    private String base64imgAsset2;
    private String base64imgAsset3;
    private String base64imgAsset4;

    public String getBase64imgUserPhoto() {
        return base64imgUserPhoto;
    }

    public void setBase64imgUserPhoto(String base64imgUserPhoto) {
        this.base64imgUserPhoto = base64imgUserPhoto;
    }

    /**
     * Unlike the numbered asset slots, this keeps a single string for a list of asset photos; how
     * it is split, if at all, is up to its users.
     */
    public String getBase64imgAssetPhotoList() {
        return base64imgAssetPhotoList;
    }

    public void setBase64imgAssetPhotoList(String base64imgAssetPhotoList) {
        this.base64imgAssetPhotoList = base64imgAssetPhotoList;
    }

    private String base64imgUserPhoto;
    private String base64imgAssetPhotoList;
    private String equipment;

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getClientSiteId() {
        return clientSiteId;
    }

    public void setClientSiteId(String clientSiteId) {
        this.clientSiteId = clientSiteId;
    }

    /**
     * Accessor names follow the field mLatLong, giving getmLatLong and setmLatLong with a
     * lowercase m.
     */
    public String getmLatLong() {
        return mLatLong;
    }

    public void setmLatLong(String mLatLong) {
        this.mLatLong = mLatLong;
    }

    /**
     * Latitude and longitude share one string here, unlike SiteDetails which keeps them apart, so
     * any split into two values happens outside this class.
     */
    private String mLatLong;

    public String getCheckListQusId() {
        return checkListQusId;
    }

    public void setCheckListQusId(String checkListQusId) {
        this.checkListQusId = checkListQusId;
    }

    public String getCheckListRes() {
        return checkListRes;
    }

    public void setCheckListRes(String checkListRes) {
        this.checkListRes = checkListRes;
    }

    /**
     * Each object pairs one checklist question id with one response string.
     */
    private String checkListQusId;
    private String checkListRes;

    public String getEtRemarks() {
        return etRemarks;
    }

    public void setEtRemarks(String etRemarks) {
        this.etRemarks = etRemarks;
    }

    private String etRemarks;

    public String getLocationDetails() {
        return locationDetails;
    }

    public void setLocationDetails(String locationDetails) {
        this.locationDetails = locationDetails;
    }

    public String getCheckintype() {
        return Checkintype;
    }

    /**
     * The parameter checkintype differs from the field Checkintype only in case, and Java names
     * are case-sensitive, so the plain assignment writes the field without needing this.
     */
    public void setCheckintype(String checkintype) {
        Checkintype = checkintype;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String Checkintype;
    private String time;

    public String getGetVersionName() {
        return GetVersionName;
    }

    /**
     * Same case-only difference as in setCheckintype: getVersionName is the parameter and
     * GetVersionName the field, so the assignment reaches the field.
     */
    public void setGetVersionName(String getVersionName) {
        GetVersionName = getVersionName;
    }

    private String GetVersionName;

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    /**
     * batteryStatus, dataStatus, deviceDetails and locationStatus are free text; the class defines
     * no allowed values for them.
     */
    private String batteryStatus;

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    private String dataStatus;

    public String getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(String deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    private String deviceDetails;

    public String getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(String isOffline) {
        this.isOffline = isOffline;
    }

    /**
     * isOffline is a String, not a boolean, so callers compare its text, and null means it was
     * never set.
     */
    private String isOffline;

    public String getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
    }

    private String locationStatus;
}
