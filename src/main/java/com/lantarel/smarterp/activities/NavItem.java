package com.lantarel.smarterp.activities;

/** An entry of LeadActivityHome's drawer list (the list holds them; nothing reads a member of one). */
public class NavItem {
}
