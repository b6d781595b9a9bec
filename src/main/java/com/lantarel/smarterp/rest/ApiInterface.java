/*
 * Declares two parameterless GET endpoints, resolved against the Retrofit base URL, each returning
 * a Call that wraps its typed response body.
 */
package com.lantarel.smarterp.rest;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET("Duty/GetSelfieAttendance")
    Call<MarkDutyResponse> getMarkDutyData();


    @GET("CheckIns/GetCheckinList")
    Call<FieldReportingResponse> getFieldReportingData();
}
