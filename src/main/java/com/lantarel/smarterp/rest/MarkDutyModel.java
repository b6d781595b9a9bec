package com.lantarel.smarterp.rest;

// One row of Duty/GetSelfieAttendance (the "table" of MarkDutyResponse); nothing reads its fields
public class MarkDutyModel {
}
