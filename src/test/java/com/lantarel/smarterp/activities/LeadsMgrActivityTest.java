package com.lantarel.smarterp.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.MissedLeadMgr_fragment;
import com.lantarel.smarterp.fragments.RecentleadMgr_fragment;
import com.lantarel.smarterp.fragments.ViewAllLeadMgr_fragment;
import com.lantarel.smarterp.fragments.followlead_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.crmHomeOf;
import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.managersOwnLead;
import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.openCard;
import static com.lantarel.smarterp.activities.LeadsTest.fragment;
import static com.lantarel.smarterp.activities.LeadsTest.recycler;
import static com.lantarel.smarterp.activities.LeadsTest.rows;
import static com.lantarel.smarterp.activities.TodoListTest.day;
import static com.lantarel.smarterp.activities.TodoListTest.followUp;
import static com.lantarel.smarterp.activities.TodoListTest.lead;
import static com.lantarel.smarterp.activities.TodoListTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeadsMgrActivityTest extends AppTestBase {

    @Test
    public void reporteesLeadsShowUnderRecentAllAndMissedAndOpenTheirDetails() throws Exception {
        lead("Globex Ltd");
        followUp(lead("Umbrella Corp"), day(-1), "Call back about the demo");
        managersOwnLead("Own Client");
        signIn("MGR01", "mgr01pass");
        // The home must have loaded, with 4 leads, before the card is tapped, since the details
        // later come from its cache.
        LeadActivityHomeMgr home = crmHomeOf("101", "4");

        final LeadsMgrActivity leads = openCard(home, R.id.card_leads, LeadsMgrActivity.class);
        ((ViewPager) leads.findViewById(R.id.viewpager_leads)).setCurrentItem(2);
        final RecyclerView recent = recycler(leads, RecentleadMgr_fragment.class);
        final RecyclerView all = recycler(leads, ViewAllLeadMgr_fragment.class);
        final RecyclerView missed = fragment(leads, MissedLeadMgr_fragment.class).getView().findViewById(R.id.allleadrecyclerview);
        // Recent shows 2 rows and all shows 4; missed shows 1, the lead whose follow-up was
        // yesterday.
        assertTrue(idleUntil(() -> rows(recent).size() == 2 && rows(all).size() == 4 && rows(missed).size() == 1));
        assertTrue(rowWith(rows(recent), "Globex Ltd") >= 0 && rowWith(rows(all), "Umbrella Corp") >= 0);
        // -1 means no row mentions the manager's own lead.
        assertEquals(-1, rowWith(rows(all), "Own Client"));
        assertTrue(rows(missed).get(0), rows(missed).get(0).contains("Umbrella Corp"));

        // the screen turned: the system makes it again, the missed tab with the reportee's lead
        tap(home.findViewById(R.id.card_leads));
        // Tapping the card again yields a fresh intent, which is built into a controller so the
        // activity can be recreated.
        ActivityController<LeadsMgrActivity> turned = Robolectric.buildActivity(LeadsMgrActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        ((ViewPager) turned.get().findViewById(R.id.viewpager_leads)).setCurrentItem(2);
        // The missed tab is selected before recreation and must still list the reportee's lead
        // afterwards.
        turned.recreate();
        final RecyclerView missedAgain = fragment(turned.get(), MissedLeadMgr_fragment.class).getView().findViewById(R.id.allleadrecyclerview);
        assertTrue(idleUntil(() -> rows(missedAgain).size() == 1 && rows(missedAgain).get(0).contains("Umbrella Corp")));

        // its details come from what the reportee's CRM home cached
        recent.getChildAt(rowWith(rows(recent), "Globex Ltd")).performClick();
        RecentLeadDetailViewMgr detail = start(RecentLeadDetailViewMgr.class, shadowOf(leads).getNextStartedActivity());
        assertEquals("Globex Ltd", ((TextView) detail.findViewById(R.id.comp_name)).getText().toString());
        View details = fragment(detail, followlead_fragment.class).getView();
        // The detail screen's follow-up fragment shows the lead's contact person.
        assertEquals("Asha Patel", ((TextView) details.findViewById(R.id.tv_contct_name)).getText().toString());
    }
}
