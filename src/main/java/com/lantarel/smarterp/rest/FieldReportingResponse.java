/*
 * Body of the check-in list call: Gson reads the JSON array under the key table into
 * FieldReportingModel entries. If the key is absent the list stays null rather than empty, so
 * check it before iterating.
 */
package com.lantarel.smarterp.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FieldReportingResponse {
    @SerializedName("table")
    @Expose
    private ArrayList<FieldReportingModel> table = null;

    public ArrayList<FieldReportingModel> getTable() {
        return table;
    }

    public void setTable(ArrayList<FieldReportingModel> table) {
        this.table = table;
    }
}
