/*
 * Body of the selfie attendance call: Gson reads the array under the key table into MarkDutyModel
 * entries. The list stays null, not empty, when that key is missing.
 */
package com.lantarel.smarterp.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MarkDutyResponse {
    @SerializedName("table")
    @Expose
    private ArrayList<MarkDutyModel> table = null;

    public ArrayList<MarkDutyModel> getTable() {
        return table;
    }

    public void setTable(ArrayList<MarkDutyModel> table) {
        this.table = table;
    }


}
