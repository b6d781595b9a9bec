/*
 * Builds the full request addresses for the app's server endpoints by joining a server root with
 * fixed paths. The root comes from the erp.server system property and is read each time an
 * instance is constructed, so a later change to the property affects only instances created
 * afterwards. Most fields are the root plus "API/" plus a two-part path. The token address skips
 * "API/", and ImageUrl is the bare root. Both constructors ignore their argument, so every value
 * comes from the field initializers, which run in declaration order.
 */
package com.lantarel.smarterp.util;

import android.app.Activity;
import android.content.Context;

/**
 * ServerUrl and BaseUrl have package access, so code outside this package reaches the server root
 * only through ImageUrl or an endpoint field. Every field is a plain mutable String per instance,
 * so an assignment affects only that instance.
 */
public class UrlClass extends BaseActivity {

    //Server address (scheme://host/), set with the system property erp.server
    String ServerUrl = System.getProperty("erp.server", "https://erp-server.example/");
    //Server base URL
    String BaseUrl = ServerUrl + "API/";
    //Server Image URL
    public String ImageUrl = ServerUrl;
    //Token
    public String getToken = ServerUrl + "token";
    //Login
    public String Marklogin =  BaseUrl+"CheckIns/MarkLogin";
    //Profile Data
    public String GetUserDetail =  BaseUrl+"ManageUser/GetUserDetails";
    //Module
    public String GetAssignedModule =  BaseUrl+"ManageUser/GetCompanyAssignModulle";
    //Profile Picture
    public String setUserProfilePicture =  BaseUrl+"ManageUser/ChangeUserPhoto";
    //Selfie Attendance
    public String markSelfieAtten =  BaseUrl+"Duty/MarkSelfieAttendance";

    /**
     * With a root of "S/", BaseUrl is "S/API/" and this field is "S/API/Duty/GetSelfieAttendance".
     * Because nothing is inserted between the parts, the erp.server value must end in "/" or the
     * "API" segment fuses with the host.
     */
    public String getSelfieAttendance = BaseUrl + "Duty/GetSelfieAttendance";
    //Selfie Attendance
    public String getLastSelfieAttendance =  BaseUrl+"Duty/GetLastSelfieAttendance";
    //Monthly attendance
    public String MarkMonthlySiteAttendanceApp =  BaseUrl+"Duty/MarkMonthlySiteAttendanceApp";
    public String GetMonthlySiteAttendanceApp =  BaseUrl+"Duty/GetMonthlySiteAttendanceApp";
    //Monthly attendance
    public String GetMonthlySiteAttendanceDetails =  BaseUrl+"Duty/GetMonthlySiteAttendanceBySiteApp";
    //Check-in Attendance
    public String markSelfieAtten1 =  BaseUrl+"CheckIns/MarkCheckin";
    /**
     * Field names do not reliably match their paths: markSelfieAtten1 above targets the CheckIns
     * controller rather than Duty. Look up a field's path instead of inferring it from its name.
     */
    public String getCheckInAttendance = BaseUrl + "CheckIns/GetCheckinList";
    public String CheckIn =  BaseUrl+"CheckIns/MarkCheckinAttendance";
    //Site Reporting
    public String getSiteList = BaseUrl + "SiteVisit/GetAssignSitesList";
    /**
     * Site lists come from two controllers: this one is under Duty, while getSiteList above is
     * under SiteVisit.
     */
    public String getActiveSiteList = BaseUrl + "Duty/GetActiveSiteListApp";
    public String getReasons = BaseUrl + "SiteVisit/GetActivityQuestionsListApp";
    public String markAudit = BaseUrl + "SiteVisit/MarkSiteVisit";
    public String getAllSiteDets = BaseUrl + "SiteVisit/GetSiteVisitList";
    public String getSiteReportingDetails = BaseUrl + "SiteVisit/GetSiteActivityDetailsWeb";
    public String getSiteReportingDetailsImages = BaseUrl + "SiteVisit/Question_Report_Site_AsstAndUserImageWeb";
    public String SetQuetionsbyId =  BaseUrl+"SiteVisit/GetQuetionsbyActivityId";
    public String getScheduledReportingSites = BaseUrl + "Unit/GetSiteSchedulingByUserId";
    public String checkMonthlySiteAttendance = BaseUrl + "Duty/CheckMonthlySiteAttendanceExisitApp";
    //Fine Report
    public String submitFineReport = BaseUrl + "Duty/AddFineFromMobileApp";
    /**
     * In the following report fields, the per-user and manager variants differ only by the Mgr
     * suffix on the last path segment, for example GetFineDetailsFromMobileApp and
     * GetFineDetailsFromMobileAppMgr.
     */
    public String getEmployeeNameByCode = BaseUrl + "Duty/GetEmployeeDetailsByCodeApp";
    public String getFineReportByDate = BaseUrl + "Duty/GetFineDetailsFromMobileApp";
    public String getFineReportByDateMgr = BaseUrl + "Duty/GetFineDetailsFromMobileAppMgr";
    public String getMonthlyAttendanceReport = BaseUrl + "Duty/GetMonthlySiteAttendanceReportApp";
    public String getMonthlyAttendanceReportMgr = BaseUrl + "Duty/GetMonthlySiteAttendanceReportAppMgr";
    //Visitors
    public String addvisiter = BaseUrl + "Visitors/CreateVisitor";
    public String getvisiter = BaseUrl + "Visitors/GetVisitorListApp";

    //Selfie Attendance Manager view
    public String getMarkedSelfieList = BaseUrl + "Duty/GetSelfieAttendanceMgr";
    //Reporting Employee list
    public String getEmployeeList = BaseUrl + "ManageUser/GetReportingEmployees";
    //Checkin ManagerView
    public String getCheckInEmployeeList = BaseUrl + "CheckIns/GetCheckinListMgr";
    //Site Visit Manager view
    public String getSiteVisitEmployeeList = BaseUrl + "SiteVisit/GetSiteVisitListMgr";
    //Visitors Manager view
    public String getVisitorEmployeeList = BaseUrl + "Visitors/GetVisitorListMgr";
    //Recruitment Reporting Employee list
    public String getReportingEmployeeList = BaseUrl + "ManageUser/GetReportingEmpRecruitmentApp";
    //Last Location
    public String GetLastLocationById = BaseUrl + "CheckIns/GetLastLocationById";
    //Sales CRM Manager view
    public String GetDashboardCountsMgr =  BaseUrl+"SystemMasters/GetDashboardCountsMgr";
    /**
     * The manager CRM fields all use SystemMasters, and some paths carry an App or Mgr suffix that
     * the field name lacks. For example, GetRecentLeadsMgr resolves to GetLeadListMgrApp.
     */
    public String GetLeadClosureMgr =  BaseUrl+"SystemMasters/GetLeadClosureMgr";
    public String GetRecentLeadsMgr =  BaseUrl+"SystemMasters/GetLeadListMgrApp";
    public String GetMissedLeadListMgr =  BaseUrl+"SystemMasters/GetMissedListAppMgr";
    public String GetOpportunityListMgr =  BaseUrl+"SystemMasters/GetOpportunityPipeLineOverDueAllMgr";
    public String GetFollowUpListTodayUpcomingMgr =  BaseUrl+"SystemMasters/GetTodayUpcomngFollowupMgr";
    public String GetEnquiryListMgr =  BaseUrl+"SystemMasters/GetEnquiryListMgrApp";
    //Teamview Activity
    public String getTeamViewDashBoardCount = BaseUrl + "Duty/TeamViewDashBoardCount";
    public String getTeamViewDashBoardFieldCount = BaseUrl + "Duty/TeamViewDashBoardFieldCount";
    public String getTeamViewDashBoardSiteCount = BaseUrl + "Duty/TeamViewDashBoardSiteCount";
    public String getTeamViewDashBoardAttendanceDetailsList = BaseUrl + "Duty/TeamViewDashBoardAttendacnceDeetailsCount";
    public String getTeamViewDashBoardFieldDetailsList = BaseUrl + "Duty/TeamViewDashBoardFieldDeetailsCount";
    public String getTeamViewDashBoardSiteDetailsList = BaseUrl + "Duty/TeamViewDashBoardSiteDeetailsCount";
    //Employee Onboarding
    public String getDesignationList = BaseUrl + "ManageUser/GetDesignationListApp";
    /**
     * The onboarding fields use ManageUser, the same controller as the profile and
     * reporting-employee lists, so they share the "S/API/ManageUser/" prefix.
     */
    public String insertRecruitmentData = BaseUrl + "ManageUser/InsertPreRecruitmentApp";
    public String getRecruitedEmpList = BaseUrl + "ManageUser/GetPreRecruitmentListApp";
    public String getRecruitedEmpDetails = BaseUrl + "ManageUser/GetPreRecruitmentByIdApp";
    public String getBranchList = BaseUrl + "ManageUser/GetBranchListApp";
    public String getEntityList = BaseUrl + "ManageUser/GetEntityListApp";
    //Create Employee
    public String createEmployee = BaseUrl + "ManageUser/CreateEmployeeApp";
    //Auto checkin
    public String autoCheckin = BaseUrl + "CheckIns/MarkAutoCheckin";
    // Location Turn Off events
    public String sendLocationTurnOffEventToServer = "SystemMasters/EventNotificationApp";
    // Geofencing Events
    public String sendEventsToServer = "CheckIns/MarkEventCheckin";
    //Leads
    public String insertLeadData =  BaseUrl+"SystemMasters/CreateLead";
    public String updateLeadApp =  BaseUrl+"SystemMasters/UpdateLeadApp";
    public String getrecentLeads = BaseUrl + "SystemMasters/GetLeadListApp";
    public String getLeadStatus = BaseUrl + "SystemMasters/GetAllLeadStatusDropdwnApp";
    public String getLeadSource = BaseUrl + "SystemMasters/GetAllLeadSourceDropdwnApp";
    public String getLeadStage = BaseUrl + "SystemMasters/GetAllLeadStageDropdwnApp";
    public String getCity = BaseUrl + "SystemMasters/GetAllLeadCityDropdwnApp";
    public String getIndustryType = BaseUrl + "SystemMasters/GetAllIndustryTypeDropdwnApp";
    /**
     * This is the only field in the lead block that uses ManageUser; the fields before it all use
     * SystemMasters.
     */
    public String getAssignTo = BaseUrl + "ManageUser/GetEmployees1Active";
    //Enquiry
    public String addEnquiry = BaseUrl + "SystemMasters/CreateEnquiry";
    public String getEnquiryList = BaseUrl + "SystemMasters/GetEnquiryListApp";
    public String getEnquiryById = BaseUrl + "SystemMasters/GetEnquiryByIdApp";
    public String updateEnquiry = BaseUrl + "SystemMasters/UpdateEnquiry";
    public String convertToLead = BaseUrl + "SystemMasters/ConvertToLead";
    //FollowUp
    public String createFollowUp = BaseUrl + "SystemMasters/CreateFollowUp";
    public String getActionSpinner = BaseUrl + "SystemMasters/GetAllActionDropdwnApp";
    public String updateFollowUp = BaseUrl + "SystemMasters/UpdateFollowUp";
    public String getFollowUpList = BaseUrl + "SystemMasters/GetFollowUpListApp";
    public String getFollowUpListTodayUpcoming = BaseUrl + "SystemMasters/GetTodayUpcomngFollowup";
    //Take Action
    public String takeAction = BaseUrl + "SystemMasters/CreateTakeAction";
    //CRM Dashboard
    public String getTodoCounts = BaseUrl + "SystemMasters/GetDashboardCounts";
    /**
     * These are the non-manager counterparts of the manager CRM fields: each path drops the
     * trailing Mgr, as in GetLeadClosure versus GetLeadClosureMgr.
     */
    public String getOpportunityList = BaseUrl + "SystemMasters/GetOpportunityPipeLineOverDueAll";
    public String getMissedLeadList = BaseUrl + "SystemMasters/GetMissedListApp";
    public String getClosedLeadList = BaseUrl + "SystemMasters/GetLeadClosure";


    /**
     * The activity is not stored or used. Construction still runs every field initializer, so the
     * erp.server property is read here.
     */
    public UrlClass(Activity activity) {
    }

    /**
     * This behaves the same as the Activity overload. Since an Activity is also a Context, a call
     * with an Activity argument resolves to the more specific overload above, and this one is
     * chosen only for other Context types.
     */
    public UrlClass(Context context) {
    }

}
