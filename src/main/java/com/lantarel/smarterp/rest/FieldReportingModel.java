/*
 * One entry of the check-in list, with six properties that Gson fills from the JSON keys named in
 * SerializedName. Expose keeps each field included when Gson is built to honor that annotation.
 */
package com.lantarel.smarterp.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldReportingModel {
    /**
     * compId is a boxed Integer, so a missing or null key leaves it null rather than zero, and
     * unboxing it into an int would then throw NullPointerException.
     */
    @SerializedName("compId")
    @Expose
    private Integer compId;
    /**
     * dateTimeIn keeps the raw JSON string; no date parsing is applied.
     */
    @SerializedName("dateTimeIn")
    @Expose
    private String dateTimeIn;
    @SerializedName("checkinTypeCode")
    @Expose
    private String checkinTypeCode;
    @SerializedName("inPhoto")
    @Expose
    private String inPhoto;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("checkInRemarks")
    @Expose
    private String checkInRemarks;


    public Integer getCompId() {
        return compId;
    }
    public void setCompId(Integer compId) {
        this.compId = compId;
    }

    public String getDateTimeIn() {
        return dateTimeIn;
    }
    public void setDateTimeIn(String dateTimeIn) {
        this.dateTimeIn = dateTimeIn;
    }

    public String getCheckinTypeCode() {
        return checkinTypeCode;
    }
    public void setCheckinTypeCode(String checkinTypeCode) {
        this.checkinTypeCode = checkinTypeCode;
    }

    public String getInPhoto() {
        return inPhoto;
    }
    public void setInPhoto(String inPhoto) {
        this.inPhoto = inPhoto;
    }

    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }

    public String getCheckInRemarks() {
        return checkInRemarks;
    }
    public void setCheckInRemarks(String checkInRemarks) {
        this.checkInRemarks = checkInRemarks;
    }




}
