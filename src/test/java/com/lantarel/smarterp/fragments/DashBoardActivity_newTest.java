/*
 * Checks the home screen that sign-in opens for EMP01 and MGR01: the user's name, designation and
 * company, the module list the server assigned, and the screen each module row or card starts. It
 * also checks the toasts that refuse a module when duty is not IN, when there are no reportees, or
 * when no module is assigned. The public home helper, used by other tests too, signs in, grants
 * the battery exemption and waits out the first-login progress dialog. dutyIn seeds an IN punch on
 * the server. open and click tap a row or view and return the intent started, or null when
 * refused.
 */
package com.lantarel.smarterp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.AoneRecruitmentActivity;
import com.lantarel.smarterp.activities.AoneSitesActivity;
import com.lantarel.smarterp.activities.CheckInActivity;
import com.lantarel.smarterp.activities.DutyActivity;
import com.lantarel.smarterp.activities.LeadActivityHome;
import com.lantarel.smarterp.activities.LeadActivityHome_new;
import com.lantarel.smarterp.activities.ReportingTabActivity;
import com.lantarel.smarterp.activities.Settings_activity;
import com.lantarel.smarterp.activities.TeamViewDashboard;
import com.lantarel.smarterp.activities.VisitorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen from sign-in: the user, the module list and cards, and the gates in front of the modules. */
public class DashBoardActivity_newTest extends AppTestBase {

    /** Signs in and opens the home screen that login opened, once its first-login fetch has answered. */
    public static LeadActivityHome_new home(String user, String password) throws Exception {
        Intent opened = signIn(user, password);
        Context app = RuntimeEnvironment.getApplication();
        // the user has let the app ignore battery optimisation (the home asks for it otherwise)
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        LeadActivityHome_new home = start(LeadActivityHome_new.class, opened);
        // Passes once the latest dialog is gone or hidden, and passes at once if no dialog was
        // ever shown.
        assertTrue(idleUntil(() -> {
            Dialog progress = ShadowDialog.getLatestDialog();
            return progress == null || !progress.isShowing();
        }));
        return home;
    }

    /** The user's duty is IN on the server (marked earlier today). */
    static void dutyIn(String userId) {
        // The IN punch is stored only when the user has no duty records at all, so a second call
        // adds nothing; any earlier record also stops it.
        if (server.records("duty", userId).isEmpty()) {
            Map<String, String> in = new HashMap<>();
            in.put("punchaction", "IN");
            in.put("kmsDriven", "0");
            // Uses the same dd MMM yy HH:mm pattern the app writes times in, with English month
            // names whatever the device locale.
            in.put("time", new SimpleDateFormat("dd MMM yy HH:mm", Locale.ENGLISH).format(new Date()));
            server.store("duty", userId, in);
        }
    }

    static List<String> modules(LeadActivityHome_new home) {
        RecyclerView list = home.findViewById(R.id.rv_module_list);
        List<String> titles = new ArrayList<>();
        // Counts only the rows the RecyclerView has laid out, so a list longer than the screen
        // would come back cut short.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_module_name)).getText().toString());
        }
        return titles;
    }

    /** Taps the module list's row of that title (or a view) and returns the screen it started, null if none. */
    public static Intent open(LeadActivityHome_new home, String title) {
        RecyclerView list = home.findViewById(R.id.rv_module_list);
        // The row is found by its title's position in modules, so it must be laid out.
        // getNextStartedActivity gives null when the tap started nothing, as with a refused
        // module.
        tap(list.getChildAt(modules(home).indexOf(title)));
        return shadowOf(home).getNextStartedActivity();
    }

    static Intent click(LeadActivityHome_new home, int view) {
        // Used for cards and other views found by id. As with open, null means the home refused.
        home.findViewById(view).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // Returns the class name of the intent's explicit component, so callers pass only intents
        // that did start something.
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheUserAndTheModulesTheServerAssigned() throws Exception {
        LeadActivityHome_new home = home("EMP01", "emp01pass");

        assertEquals("Ravi Kumar", ((TextView) home.findViewById(R.id.userName)).getText().toString());
        assertEquals("Field Officer", ((TextView) home.findViewById(R.id.designation)).getText().toString());
        assertEquals("Lantarel Facility Services", ((TextView) home.findViewById(R.id.tv_company_name)).getText().toString());
        // The list is compared in order, so a reordered module list fails this check as well as a
        // missing one.
        assertEquals(Arrays.asList("Mark Duty", "Site Attendance", "Attendance Report", "Visit Reporting", "Field Reporting",
                "Site Reporting", "Recruitment", "Sales Management", "Visitor Management"), modules(home));
    }

    @Test
    public void dutyManagementOpensMarkDuty() throws Exception {
        assertEquals(DutyActivity.class.getName(), target(open(home("EMP01", "emp01pass"), "Mark Duty")));
    }

    @Test
    public void siteAttendanceAttendanceReportAndVisitReportingOpenTheSitesOnceDutyIsIn() throws Exception {
        // dutyIn runs before home so the IN punch is already on the server; without it these
        // modules refuse, as theSitesNeedDutyIn shows.
        dutyIn("101");
        LeadActivityHome_new home = home("EMP01", "emp01pass");
        // Each pair is a module title and the From extra it hands the sites screen, so one sites
        // screen serves all three modules.
        for (String[] module : new String[][]{{"Site Attendance", "SiteAttendance"}, {"Attendance Report", "AttendanceReport"},
                {"Visit Reporting", "VisitReporting"}}) {
            Intent sites = open(home, module[0]);
            assertEquals(AoneSitesActivity.class.getName(), target(sites));
            assertEquals(module[1], sites.getStringExtra("From"));
        }
    }

    @Test
    public void fieldReportingOpensCheckIn() throws Exception {
        assertEquals(CheckInActivity.class.getName(), target(open(home("EMP01", "emp01pass"), "Field Reporting")));
    }

    @Test
    public void siteReportingRowAndCardOpenTheReportingTabs() throws Exception {
        LeadActivityHome_new home = home("EMP01", "emp01pass");
        assertEquals(ReportingTabActivity.class.getName(), target(open(home, "Site Reporting")));
        assertEquals(ReportingTabActivity.class.getName(), target(click(home, R.id.site_cardview)));
    }

    @Test
    public void recruitmentOpensOnceDutyIsIn() throws Exception {
        dutyIn("101");
        assertEquals(AoneRecruitmentActivity.class.getName(), target(open(home("EMP01", "emp01pass"), "Recruitment")));
    }

    @Test
    public void leadManagementOpensSalesManagement() throws Exception {
        assertEquals(LeadActivityHome.class.getName(), target(open(home("EMP01", "emp01pass"), "Sales Management")));
    }

    @Test
    public void visitorManagementOpensVisitors() throws Exception {
        assertEquals(VisitorActivity.class.getName(), target(open(home("EMP01", "emp01pass"), "Visitor Management")));
    }

    @Test
    public void settingsCardOpensSettings() throws Exception {
        assertEquals(Settings_activity.class.getName(), target(click(home("EMP01", "emp01pass"), R.id.card_settings)));
    }

    @Test
    public void teamViewNeedsDutyInAndOpensTheTeamView() throws Exception {
        LeadActivityHome_new home = home("MGR01", "mgr01pass");
        // Without duty IN, the TeamView row refuses with a toast, while the team card below still
        // opens the team dashboard.
        assertNull(open(home, "TeamView"));
        assertEquals("Please Mark In", ShadowToast.getTextOfLatestToast());

        Intent team = click(home, R.id.team_cardview);
        assertEquals(TeamViewDashboard.class.getName(), target(team));
        assertTrue(start(TeamViewDashboard.class, team).findViewById(R.id.app_bar).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theSitesNeedDutyIn() throws Exception {
        assertNull(open(home("MGR01", "mgr01pass"), "Site Attendance"));
        assertEquals("Please Mark In", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamViewWithoutReporteesIsRefused() throws Exception {
        // EMP01 has no reportees, so the team card starts nothing.
        assertNull(click(home("EMP01", "emp01pass"), R.id.team_cardview));
        assertEquals("No Reportees Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoModuleAssignedTheHomeListsTheClientModulesAndRefusesTheCards() throws Exception {
        // Takes user 100's modules array off the server record and adds it back in finally, so the
        // record is restored even when an assertion fails.
        JsonArray assigned = server.user("100").remove("modules").getAsJsonArray();
        try {
            LeadActivityHome_new home = home("MGR01", "mgr01pass");
            // With no modules assigned, the list falls back to these three, yet the attendance
            // card is refused.
            assertEquals(Arrays.asList("Site Attendance", "Attendance Report", "Visit Reporting"), modules(home));
            assertNull(click(home, R.id.attn_cardview));
            assertEquals("Module not assigned", ShadowToast.getTextOfLatestToast());
        } finally {
            server.user("100").add("modules", assigned);
        }
    }
}
