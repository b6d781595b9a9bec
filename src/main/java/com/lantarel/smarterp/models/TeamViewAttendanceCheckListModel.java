package com.lantarel.smarterp.models;

/** Declared by TeamViewAttendanceCheckListActivity; its rows are TodaysAttendanceListTeamViewModel. */
public class TeamViewAttendanceCheckListModel {
}
