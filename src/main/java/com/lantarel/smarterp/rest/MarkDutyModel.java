package com.lantarel.smarterp.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// One row of Duty/GetSelfieAttendance (the "table" of MarkDutyResponse)
public class MarkDutyModel {
    @SerializedName("dateTimeIn")
    @Expose
    private String dateTimeIn;
    @SerializedName("dateTimeOut")
    @Expose
    private String dateTimeOut;
    @SerializedName("totalHours")
    @Expose
    private String totalHours;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("outLocation")
    @Expose
    private String outLocation;
    @SerializedName("inPhoto")
    @Expose
    private String inPhoto;
    @SerializedName("inRemarks")
    @Expose
    private String inRemarks;
    @SerializedName("outPhoto")
    @Expose
    private String outPhoto;
    @SerializedName("outRemarks")
    @Expose
    private String outRemarks;
    @SerializedName("inKmsDriven")
    @Expose
    private String inKmsDriven;
    @SerializedName("outKmsDriven")
    @Expose
    private String outKmsDriven;

    public String getDateTimeIn() {
        return dateTimeIn;
    }

    public String getDateTimeOut() {
        return dateTimeOut;
    }

    public String getTotalHours() {
        return totalHours;
    }

    public String getLocation() {
        return location;
    }

    public String getOutLocation() {
        return outLocation;
    }

    public String getInPhoto() {
        return inPhoto;
    }

    public String getInRemarks() {
        return inRemarks;
    }

    public String getOutPhoto() {
        return outPhoto;
    }

    public String getOutRemarks() {
        return outRemarks;
    }

    public String getInKmsDriven() {
        return inKmsDriven;
    }

    public String getOutKmsDriven() {
        return outKmsDriven;
    }
}
