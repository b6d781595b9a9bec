package com.lantarel.smarterp.util;

/** Values shared between screens. */
public class Constant {
    /** Set to "edit" when a detail screen opens EditLeadActivity on its record. */
    public static String EditTaskID = "";
}
