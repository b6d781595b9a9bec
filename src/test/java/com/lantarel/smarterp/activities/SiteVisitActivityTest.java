/*
 * Sends a site visit end to end. Site reporting's sync fills the local reasons table, and the test
 * stores two sites locally. On the visit screen it picks a site and a reason, answers both
 * questions Yes, types a remark, and takes a photo and a selfie; the selfie sends the visit. The
 * test then checks the sent fields, confirms the success dialog, and finds the visit's site,
 * reason and remark on the previous visits screen.
 */
package com.lantarel.smarterp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.ReasonsDatabase;
import com.lantarel.smarterp.databases.SiteDetailsDatabase;
import com.lantarel.smarterp.models.SiteDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import static com.lantarel.smarterp.activities.ReportingTabActivityTest.layout;
import static com.lantarel.smarterp.activities.ReportingTabActivityTest.pressOk;
import static com.lantarel.smarterp.activities.ReportingTabActivityTest.row;
import static com.lantarel.smarterp.activities.ReportingTabActivityTest.takePhoto;
import static com.lantarel.smarterp.activities.ReportingTabActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SiteVisitActivityTest extends AppTestBase {

    @Test
    public void siteVisitIsSentAndListedAmongThePreviousVisits() throws Exception {
        signIn("EMP01", "emp01pass");
        // the activities and questions come from site reporting's sync, the sites from the offline site list
        ReportingTabActivity tabs = start(ReportingTabActivity.class, new Intent());
        // Polls until the sync has stored the two reasons, opening and closing the database on
        // each poll.
        waitFor(() -> { ReasonsDatabase db = new ReasonsDatabase(tabs).open(); boolean ok = db.getAllReasons().size() == 2; db.close(); return ok; });
        // Two sites are written as SiteDetails rows into the local site list.
        ArrayList<SiteDetails> sites = new ArrayList<>();
        for (String[] idAndName : new String[][]{{"10", "Blue Bay Mall"}, {"11", "Green Park Towers"}}) {
            SiteDetails site = new SiteDetails();
            site.setSiteId(idAndName[0]);
            site.setSiteName(idAndName[1]);
            sites.add(site);
        }
        SiteDetailsDatabase siteDb = new SiteDetailsDatabase(tabs).open();
        siteDb.insertRecord(sites);
        siteDb.close();

        SiteVisitActivity visit = start(SiteVisitActivity.class, new Intent());
        // Each pick waits for the drop-down to narrow to one match before choosing.
        pick(visit.findViewById(R.id.actv_site), "Green Park Towers");
        pick(visit.findViewById(R.id.actv_reasons), "Security Audit");
        ListView questions = visit.findViewById(R.id.lvQuestion);
        // Lays out the activity so the question list has child rows to click.
        layout(visit);
        ((RadioGroup) questions.getChildAt(0).findViewById(R.id.rgAns)).getChildAt(0).performClick();
        ((RadioGroup) questions.getChildAt(1).findViewById(R.id.rgAns)).getChildAt(0).performClick();
        type(visit, R.id.etRemarks, "All in order");
        visit.findViewById(R.id.btnTakePhoto).performClick();
        Dialog photos = ShadowDialog.getLatestDialog();
        takePhoto(visit, photos.findViewById(R.id.iv_asset1));
        // Counting first lets the wait and the lookup use index "before", whatever records earlier
        // steps left on the server.
        int before = server.records("siteVisit").size();
        takePhoto(visit, photos.findViewById(R.id.btnSubmit)); // the selfie, which sends the visit
        waitFor(() -> server.records("siteVisit").size() == before + 1);

        Map<String, String> sent = server.records("siteVisit").get(before);
        assertEquals("11", sent.get("ClientSiteId"));
        // Reason "1" is what the server receives for "Security Audit".
        assertEquals("1", sent.get("ReasonId"));
        // Each answer is followed by a comma, so two Yes answers give "YES,YES,".
        assertEquals("YES,YES,", sent.get("checkListRes"));
        assertEquals("All in order", sent.get("remarks"));
        // Dismisses the success dialog.
        pressOk(visit, "Success");

        shadowOf(visit).clickMenuItem(R.id.menu_viewAudit);
        // The menu item started the previous-visits screen; that screen is started here with its
        // intent.
        Previous_site_visit_activity previous = start(Previous_site_visit_activity.class, shadowOf(visit).getNextStartedActivity());
        RecyclerView list = previous.findViewById(R.id.rv_previous_site_visit);
        // The rows show each field after ": ".
        waitFor(() -> row(list, ": Green Park Towers") != null);
        assertNotNull(row(list, ": Security Audit"));
        assertNotNull(row(list, ": All in order"));
    }

    /** Types the name and taps it in the drop-down that the typing has narrowed, as the user picks from the list. */
    private static void pick(AutoCompleteTextView field, String name) throws Exception {
        // Setting the text makes the adapter filter asynchronously.
        field.setText(name);
        // Waits for exactly one match; if the name matched several items this wait would not end.
        idleUntil(() -> field.getAdapter().getCount() == 1);
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (name.equals(field.getAdapter().getItem(i))) {
                // Calls the listener directly, as a tap on the drop-down row would, passing i as
                // both position and id, with null parent and view.
                field.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
    }
}
