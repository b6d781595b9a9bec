package com.lantarel.smarterp.activities;

import com.lantarel.smarterp.util.BaseActivity;

/**
 * One site report's details (extra checkinId), opened from the previous site visits (ViewPreviousSiteVisitAdapter) and
 * the manager's site visits (MgrSiteVisitAdapter). Only the class the adapters' intents name so far: its content
 * (answers and photos from SiteVisit/GetSiteActivityDetailsWeb and Question_Report_Site_AsstAndUserImageWeb) is the
 * Team View issue's.
 */
public class Mgr_EmployeeSiteReportingDetailView extends BaseActivity {
}
