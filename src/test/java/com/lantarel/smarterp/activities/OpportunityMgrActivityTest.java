/*
 * Seeds two opportunities, one due two days ago and one due in five days, and signs in as a
 * manager. It opens a reportee's CRM home and then its opportunity screen. The test checks that
 * the all, overdue and pipeline tabs list the reportee's opportunities and still do after the
 * activity is recreated. It also checks that a tapped row opens the detail screen with the right
 * client and amount. Seeding, home and card helpers are imported from the other activity tests,
 * and list reads a tab's recycler.
 */
package com.lantarel.smarterp.activities;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.Opportunity_All_Mgr_fragment;
import com.lantarel.smarterp.fragments.Opportunity_Overdue_Mgr_fragment;
import com.lantarel.smarterp.fragments.PipelinedMgr_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.crmHomeOf;
import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.openCard;
import static com.lantarel.smarterp.activities.LeadsTest.fragment;
import static com.lantarel.smarterp.activities.LeadsTest.rows;
import static com.lantarel.smarterp.activities.OpportunityTest.opportunity;
import static com.lantarel.smarterp.activities.TodoListTest.day;
import static com.lantarel.smarterp.activities.TodoListTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OpportunityMgrActivityTest extends AppTestBase {

    @Test
    public void reporteesOpportunitiesShowUnderAllOverdueAndPipelineAndOpenTheirDetail() throws Exception {
        // day(-2) puts this one in the past, so it must appear under overdue, while day(5) must
        // appear under pipeline.
        opportunity("Stark Industries", day(-2));
        opportunity("Wayne Enterprises", day(5));
        signIn("MGR01", "mgr01pass");
        LeadActivityHomeMgr home = crmHomeOf("101", "4");

        OpportunityMgrActivity screen = openCard(home, R.id.card_opportunity, OpportunityMgrActivity.class);
        ((ViewPager) screen.findViewById(R.id.viewpager_opportunity)).setCurrentItem(2);
        final RecyclerView all = list(screen, Opportunity_All_Mgr_fragment.class);
        final RecyclerView overdue = list(screen, Opportunity_Overdue_Mgr_fragment.class);
        final RecyclerView pipeline = list(screen, PipelinedMgr_fragment.class);
        // The expected counts (4 in all, 2 overdue, 2 in pipeline) include the reportee's other
        // opportunities, not only the two seeded here.
        assertTrue(idleUntil(() -> rows(all).size() == 4 && rows(overdue).size() == 2 && rows(pipeline).size() == 2));
        assertTrue(rowWith(rows(overdue), "Stark Industries") >= 0);
        assertTrue(rowWith(rows(pipeline), "Wayne Enterprises") >= 0);

        // the screen turned: the system makes its tabs again, for the reportee
        final ActivityController<OpportunityMgrActivity> turned = Robolectric.buildActivity(OpportunityMgrActivity.class, screen.getIntent()).setup().visible();
        ((ViewPager) turned.get().findViewById(R.id.viewpager_opportunity)).setCurrentItem(2);
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // lists are looked up again on the new instance. The old views no longer show its data.
        turned.recreate();
        final RecyclerView overdueAgain = list(turned.get(), Opportunity_Overdue_Mgr_fragment.class);
        final RecyclerView pipelineAgain = list(turned.get(), PipelinedMgr_fragment.class);
        assertTrue(idleUntil(() -> rowWith(rows(overdueAgain), "Stark Industries") >= 0 && rowWith(rows(pipelineAgain), "Wayne Enterprises") >= 0));

        // rows builds one entry per child in child order, so the index rowWith returns is also the
        // child index to click.
        all.getChildAt(rowWith(rows(all), "Wayne Enterprises")).performClick();
        OpportunityDetailViewMgr detail = start(OpportunityDetailViewMgr.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("Wayne Enterprises", ((TextView) detail.findViewById(R.id.comp_name)).getText().toString());
        assertEquals("50000", ((TextView) detail.findViewById(R.id.business_amt_txt)).getText().toString());
    }

    /**
     * All three tabs use the allleadrecyclerview id. The tab's fragment must already have its
     * view.
     */
    static RecyclerView list(OpportunityMgrActivity screen, Class<? extends androidx.fragment.app.Fragment> tab) {
        return fragment(screen, tab).getView().findViewById(R.id.allleadrecyclerview);
    }
}
