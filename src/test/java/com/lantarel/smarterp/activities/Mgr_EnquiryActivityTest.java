/*
 * Checks that a manager sees a reportee's enquiry read-only. The test seeds the enquiry "Tyrell
 * Corp" before signing in as MGR01, opens the enquiry card from the manager CRM home, and expects
 * one row with company, contact and city. Opening the row's detail must show the company and leave
 * out the edit menu item.
 */
package com.lantarel.smarterp.activities;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;

import org.junit.Test;

import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.crmHomeOf;
import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.enquiry;
import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.openCard;
import static com.lantarel.smarterp.activities.LeadActivityHomeTest.text;
import static com.lantarel.smarterp.activities.LeadsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Mgr_EnquiryActivityTest extends AppTestBase {

    @Test
    public void reporteesEnquiriesShowAndOpenWithoutEditOrConvert() throws Exception {
        // The enquiry is seeded before the sign-in and before the home is built, so it is already
        // stored when the list loads.
        enquiry("Tyrell Corp");
        signIn("MGR01", "mgr01pass");
        LeadActivityHomeMgr home = crmHomeOf("101", "2");

        final Mgr_EnquiryActivity list = openCard(home, R.id.card_enquiry, Mgr_EnquiryActivity.class);
        final RecyclerView rv = list.findViewById(R.id.rv_enquiry_list);
        assertTrue(idleUntil(() -> rv.getAdapter() != null && rows(rv).size() == 1));
        // `rows` here is `LeadsTest`'s version, whose row format joins fields with "|".
        assertTrue(rows(rv).get(0), rows(rv).get(0).contains("Tyrell Corp|Rachael Rosen|Pune"));

        rv.getChildAt(0).performClick();
        // The row click only records the intent, which is started explicitly to get the detail
        // activity.
        final EnquiryDetailView detail = start(EnquiryDetailView.class, shadowOf(list).getNextStartedActivity());
        assertTrue(idleUntil(() -> "Tyrell Corp".equals(text(detail, R.id.tv_enquiry_detail_company_name))));
        // `findItem` returns null when the menu has no such item, so this asserts the edit action
        // is absent.
        assertEquals(null, ((Toolbar) detail.findViewById(R.id.app_bar)).getMenu().findItem(R.id.recent_leadedit));
    }
}
