/*
 * Covers the manager's team view. It follows the path from the CRM home to a reportee's own CRM
 * counts, finds a reportee by search, and checks the team counts card shown in place and the site
 * reporting checklist it opens. It also checks the older team view screen and push messages about
 * a reportee's duty. A push handed to the messaging service posts a notification whose intent
 * opens the team view, which goes on to the reportee's duty screen; with notifications switched
 * off in settings, nothing is posted.
 */
package com.lantarel.smarterp.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import services.MyFirebaseMessagingService;

import static com.lantarel.smarterp.activities.LeadActivityHomeTest.text;
import static com.lantarel.smarterp.fragments.DashBoardActivity_newTest.home;
import static com.lantarel.smarterp.activities.LeadsTest.fragment;
import static com.lantarel.smarterp.activities.LeadsTest.rows;
import static com.lantarel.smarterp.activities.LeadsTest.texts;
import static com.lantarel.smarterp.activities.TodoListTest.followUp;
import static com.lantarel.smarterp.activities.TodoListTest.day;
import static com.lantarel.smarterp.activities.TodoListTest.lead;
import static com.lantarel.smarterp.activities.TodoListTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamViewDashboardTest extends AppTestBase {

    @Test
    public void managerPicksAReporteeUnderSalesManagementAndSeesTheirCrm() throws Exception {
        // Gives the reportee a follow-up due today before the manager signs in.
        followUp(lead("Globex Ltd"), day(0), "Call about the renewal");
        LeadActivityHome_new home = home("MGR01", "mgr01pass");
        home.findViewById(R.id.team_cardview).performClick();
        TeamViewDashboard teamView = start(TeamViewDashboard.class, shadowOf(home).getNextStartedActivity());

        final RecyclerView modules = teamView.findViewById(R.id.rv_module_list_manager_view);
        // rowWith returns the index of the row containing the text, which is used as the child
        // position.
        modules.getChildAt(rowWith(rows(modules), "Sales Management")).performClick();
        final Mgr_EmployeeLeadList reportees = start(Mgr_EmployeeLeadList.class, shadowOf(teamView).getNextStartedActivity());
        final RecyclerView names = reportees.findViewById(R.id.rv_dutylist_mgr);
        // Waits for the adapter to exist and the reportee's row to load.
        assertTrue(idleUntil(() -> names.getAdapter() != null && rowWith(rows(names), "Ravi Kumar") >= 0));
        names.getChildAt(rowWith(rows(names), "Ravi Kumar")).performClick();

        final LeadActivityHomeMgr crm = start(LeadActivityHomeMgr.class, shadowOf(reportees).getNextStartedActivity());
        // The reportee's CRM shows 3 to-do leads and 1 task for today.
        assertTrue(idleUntil(() -> "3".equals(text(crm, R.id.tv_todo_leads))));
        assertEquals("1", text(crm, R.id.tv_todo_todaysTask));
    }

    @Test
    public void reporteeFoundBySearchOpensTheirCrm() throws Exception {
        signIn("MGR01", "mgr01pass");
        final Mgr_EmployeeLeadList reportees = start(Mgr_EmployeeLeadList.class, new Intent());
        final RecyclerView names = reportees.findViewById(R.id.rv_dutylist_mgr);
        assertTrue(idleUntil(() -> names.getAdapter() != null && rowWith(rows(names), "Ravi Kumar") >= 0));

        // The lowercase query still finds the one reportee, so the search matches regardless of
        // case.
        type(reportees, R.id.etSearch_dutylist_mgr, "ravi");
        assertEquals(1, rows(names).size());
        names.getChildAt(0).performClick();
        Intent opened = shadowOf(reportees).getNextStartedActivity();
        assertEquals(LeadActivityHomeMgr.class.getName(), opened.getComponent().getClassName());
        // The opened CRM receives the reportee's id "101" as UserId.
        assertEquals("101", opened.getStringExtra("UserId"));
    }

    @Test
    public void teamCountsCardShowsTheCountsInTeamView() throws Exception {
        // Seeds the team's day with the data from the dashboard count test.
        ManagerDashBoardCountActivityTest.theTeamsDay();
        signIn("MGR01", "mgr01pass");
        TeamViewDashboard teamView = start(TeamViewDashboard.class, new Intent());

        View card = teamView.findViewById(R.id.test_mgr_new_dashboard);
        // Before the tap, the card shows only its title.
        assertEquals("Dashboard|", texts(card));
        tap(card);
        // Flushes the main looper so the fragment transaction commits.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(teamView, ManagerDashBoardCountActivity.class).isVisible());
        // The tap shows the counts fragment inside this screen rather than starting another one.
        assertEquals(null, shadowOf(teamView).getNextStartedActivity());
        assertTrue(idleUntil(() -> "1".equals(text(teamView, R.id.tv_teamView_absent_emp))
                && "2".equals(text(teamView, R.id.tv_teamView_site_not_done_emp))));
        // Of 3 staff, 1 is present, 1 is late and 1 is absent.
        assertEquals("3 1 1 1", text(teamView, R.id.tv_teamView_all_emp) + " " + text(teamView, R.id.tv_teamView_present_emp) + " "
                + text(teamView, R.id.tv_teamView_late_emp) + " " + text(teamView, R.id.tv_teamView_absent_emp));
        // Of 3 staff, 1 has done site reporting and 2 have not.
        assertEquals("3 1 2", text(teamView, R.id.tv_teamView_site_all_emp) + " " + text(teamView, R.id.tv_teamView_site_done_emp) + " "
                + text(teamView, R.id.tv_teamView_site_not_done_emp));

        tap(teamView.findViewById(R.id.tv_teamView_site_reporting_check_list));
        TeamViewSiteReportingCheckListActivity site = start(TeamViewSiteReportingCheckListActivity.class,
                shadowOf(teamView).getNextStartedActivity());
        RecyclerView list = site.findViewById(R.id.rv_team_view_reporting_list);
        assertTrue(idleUntil(() -> list.getChildCount() == 3));
        // Each row shows an employee's name, visit state and visit count.
        assertEquals("[Ravi Kumar|Not Visited|0|, Sunil Deshmukh|Visited|1|, Meena Joshi|Not Visited|0|]", rows(list).toString());
    }

    @Test
    public void olderTeamViewScreenShowsTheModulesTheManagerWasAssigned() throws Exception {
        signIn("MGR01", "mgr01pass");
        ManagerViewDashboard older = start(ManagerViewDashboard.class, new Intent());
        // The older screen shows the Lead module assigned to the manager.
        assertEquals("Lead", text(older, R.id.tv_leadManagementMgr));
    }

    @Test
    public void pushForAReporteesDutyPostsANotificationThatOpensTeamViewAndThenTheirDuty() throws Exception {
        signIn("MGR01", "mgr01pass");
        start(Settings_activity.class, new Intent()); // the first visit turns notifications on

        // Delivers a push with activityId "1".
        deliver("1");
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Duty marked", shadowOf(posted.get(0)).getContentTitle().toString());
        // getSavedIntent reads the intent held by the notification's PendingIntent.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(TeamViewDashboard.class.getName(), opens.getComponent().getClassName());

        TeamViewDashboard teamView = start(TeamViewDashboard.class, opens);
        // Started with the push's intent, the team view at once opens the duty screen for user
        // "101".
        Intent duty = shadowOf(teamView).getNextStartedActivity();
        assertEquals(Mgr_EmployeeDuty.class.getName(), duty.getComponent().getClassName());
        assertEquals("101", duty.getStringExtra("UserId"));
    }

    @Test
    public void pushOfActivity4AlsoOpensTheReporteesDuty() throws Exception {
        signIn("MGR01", "mgr01pass");
        start(Settings_activity.class, new Intent());

        deliver("4");
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, posted.size());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // For activityId "4", the notification's intent names Mgr_EmployeeDuty in ACTIVITY_EXTRA.
        assertEquals(Mgr_EmployeeDuty.class.getName(), opens.getStringExtra(TeamViewDashboard.ACTIVITY_EXTRA));
    }

    @Test
    public void withNotificationsOffInSettingsNoneIsShown() throws Exception {
        signIn("MGR01", "mgr01pass");
        Settings_activity settings = start(Settings_activity.class, new Intent());
        ((SwitchCompat) settings.findViewById(R.id.settings_notification_switch)).setChecked(false);

        deliver("1");
        // With the switch turned off, the same push posts nothing.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    /** The push the server sends when EMP01 marks duty, as Firebase hands it to the app's service. */
    static void deliver(String activityId) {
        // Builds the service through Robolectric and calls onMessageReceived directly, as the
        // messaging library would on a device.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("smarterp@fcm.googleapis.com")
                .addData("designation", "Field Officer")
                .addData("title", "Duty marked")
                .addData("empName", "Ravi Kumar")
                .addData("dateTime", day(0) + " 09:05")
                .addData("activityId", activityId)
                .addData("userId", "101")
                .build());
    }

    /**
     * Returns the test application's notification manager, whose shadow lists the posted
     * notifications.
     */
    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
