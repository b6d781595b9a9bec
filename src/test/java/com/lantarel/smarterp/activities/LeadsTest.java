/*
 * Drives the lead screens against the fake server that AppTestBase provides. One test fills and
 * submits the add-lead form, then finds the new lead in the recent and all-leads lists and opens
 * its detail screen. The other test checks that a form missing the client name, or missing the
 * status, is refused and that nothing is posted. The static helpers fragment, recycler, rows and
 * texts are also imported by other tests in this package. rows lays a list out at a fixed size and
 * flattens each visible row into one pipe-joined string, which the assertions search with
 * contains.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.Recentlead_fragment;
import com.lantarel.smarterp.fragments.followlead_fragment;
import com.lantarel.smarterp.fragments.viewalllead_fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeadsTest extends AppTestBase {

    @Test
    public void addedLeadShowsInRecentAndAllLeadsAndOpensItsDetails() throws Exception {
        signIn("EMP01", "emp01pass");
        // Robolectric does not start an activity when another one fires an intent, so each next
        // screen is started by hand from the intent its shadow recorded.
        Leads leads = start(Leads.class, new Intent());
        leads.findViewById(R.id.fab_add_lead).performClick();
        final AddLeadActivity add = start(AddLeadActivity.class, shadowOf(leads).getNextStartedActivity());

        // the dropdowns come from the server
        final Spinner status = add.findViewById(R.id.spinner_leadstatus);
        final Spinner source = add.findViewById(R.id.spinner_leadsource);
        final Spinner industry = add.findViewById(R.id.spinner_industrytype);
        final Spinner assignTo = add.findViewById(R.id.spinner_leadassigned);
        final AutoCompleteTextView city = add.findViewById(R.id.ac_City);
        // Each spinner's positions equal the ids that reach the server. Status position 1 is sent
        // as leadStatusId "1", and source position 2 as leadSourceId "2". The assignee spinner
        // holds one more entry than the server has users, so position 1 is the first user.
        assertTrue(idleUntil(() -> items(status) == 4 && items(source) == 3
                && items(industry) == 3 && items(assignTo) == server.users().size() + 1 && city.getAdapter() != null && city.getAdapter().getCount() == 3));
        // findViewById ignores visibility, so the fields typed below are still found and filled
        // while the address box is GONE.
        tap(add.findViewById(R.id.address_cardview));    // the Address card folds its section
        assertEquals(View.GONE, add.findViewById(R.id.addressbox).getVisibility());

        type(add, R.id.editText_clientname, "Acme Foods");
        type(add, R.id.editcontactname, "Asha Patel");
        type(add, R.id.editText_designation, "Purchase Head");
        type(add, R.id.editText_phone, "9876543210");
        type(add, R.id.editText_email, "asha@acme.example");
        type(add, R.id.editText_address, "7 Mill Road");
        type(add, R.id.editText_area, "Kothrud");
        type(add, R.id.editText_pincode, "411038");
        type(add, R.id.editText_renewal, "01-04-2026");
        type(add, R.id.editText_companyprofiledate, "15-03-2026");
        type(add, R.id.editText_proposaldate, "20-03-2026");
        type(add, R.id.editText_remark, "Wants a quote");
        status.setSelection(1);          // Open
        source.setSelection(2);          // Cold Call
        industry.setSelection(1);        // Manufacturing
        assignTo.setSelection(1);        // Ravi Kumar
        ((Spinner) add.findViewById(R.id.spinner_industrysize)).setSelection(2); // Medium
        city.setText("Pune");            // the drop-down filters to Pune, which is picked
        // Setting the text filters the city adapter, and the filter finishes on the looper, so the
        // count drops to a single match only after idling.
        assertTrue(idleUntil(() -> city.getAdapter().getCount() == 1));
        // No drop-down popup is shown in the test. A throwaway ListView over the same adapter lets
        // the click listener be called for position 0, and that call is what makes the form send
        // cityId "1".
        ListView cities = new ListView(add);
        cities.setAdapter(city.getAdapter());
        city.getOnItemClickListener().onItemClick(cities, null, 0, 0);
        // Runs the work the item click posted before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();

        add.findViewById(R.id.fab).performClick();
        // The post completes off the main thread, so the server record is read only after the
        // result dialog with its title view has appeared.
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_title) != null));
        // The last stored lead record is the one this form just posted.
        Map<String, String> sent = server.records("lead").get(server.records("lead").size() - 1);
        assertEquals("Acme Foods", sent.get("clientName"));
        assertEquals("1", sent.get("leadStatusId"));
        assertEquals("2", sent.get("leadSourceId"));
        assertEquals("1", sent.get("industryTypeId"));
        assertEquals("101", sent.get("assingTo"));
        assertEquals("1", sent.get("cityId"));
        // The size spinner's position is sent as the number "2", while the detail screen later
        // shows its label.
        assertEquals("2", sent.get("companySize"));
        assertEquals("success", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_title)).getText().toString());

        // the lead is in the recent and in all leads
        final Leads again = start(Leads.class, new Intent());
        final RecyclerView recent = recycler(again, Recentlead_fragment.class);
        final RecyclerView all = recycler(again, viewalllead_fragment.class);
        assertTrue(idleUntil(() -> rows(recent).size() == 1 && rows(all).size() == 3));
        // The row text is passed as the assertion message, so a failure prints the flattened row.
        assertTrue(rows(recent).get(0), rows(recent).get(0).contains("Acme Foods") && rows(recent).get(0).contains("Open"));
        assertTrue(rows(all).get(0), rows(all).get(0).contains("Acme Foods"));

        // its details come from what the list cached
        recent.getChildAt(0).performClick();
        RecentLeadDetailView detail = start(RecentLeadDetailView.class, shadowOf(again).getNextStartedActivity());
        assertEquals("Acme Foods", ((TextView) detail.findViewById(R.id.comp_name)).getText().toString());
        // Contact, city and size sit in the followlead_fragment hosted by the detail activity, not
        // in the activity's own layout.
        View details = fragment(detail, followlead_fragment.class).getView();
        assertEquals("Asha Patel", ((TextView) details.findViewById(R.id.tv_contct_name)).getText().toString());
        assertEquals("Pune", ((TextView) details.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("Medium", ((TextView) details.findViewById(R.id.tv_company_size)).getText().toString());
    }

    @Test
    public void leadWithoutClientNameOrStatusIsRefusedAndNothingIsSent() throws Exception {
        signIn("EMP01", "emp01pass");
        // a slow network: the dropdowns' loaders wait behind this one
        CountDownLatch slowNetwork = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time, so this parked task holds every AsyncTask
        // queued after it. The status spinner therefore stays empty, and no status can be selected
        // for the whole test.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slowNetwork.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        });
        try {
            AddLeadActivity add = start(AddLeadActivity.class, new Intent());
            type(add, R.id.editcontactname, "Asha Patel");
            // The record count before any tap; the last assertion compares against it to show that
            // neither refused tap posted anything.
            int before = server.records("lead").size();

            tap(add.findViewById(R.id.fab));
            assertEquals("Please enter Client Name", ShadowToast.getTextOfLatestToast());
            // A missing client name is reported twice, as a toast and as an error set on the field
            // itself.
            assertEquals("Please enter Client Name", ((TextView) add.findViewById(R.id.editText_clientname)).getError().toString());

            // sent before the statuses came: the status is asked for
            type(add, R.id.editText_clientname, "Acme Foods");
            tap(add.findViewById(R.id.fab));
            // The client-name check passes now, so the next check, the status, is the one that
            // refuses.
            assertEquals("Please select Lead Status", ShadowToast.getTextOfLatestToast());
            assertEquals(before, server.records("lead").size());
        } finally {
            // The executor is static and shared. Releasing the latch in finally keeps later tests'
            // tasks from queuing behind it forever, even when an assertion above fails.
            slowNetwork.countDown();
        }
    }

    /**
     * Returns the first fragment of the given type that the activity's support fragment manager
     * holds at top level. If none matches, it throws AssertionError naming the class, which fails
     * the test.
     */
    static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView recycler(FragmentActivity activity, Class<? extends Fragment> type) {
        // The caller must have let the fragment create its view, or getView is null. Recent and
        // all-leads both use the recentleadrecyclerview id.
        return fragment(activity, type).getView().findViewById(R.id.recentleadrecyclerview);
    }

    /** The texts of each shown row of a list, joined. */
    static List<String> rows(RecyclerView list) {
        // A RecyclerView creates its children only once it is measured and laid out. With an exact
        // 1080 by 4000 size, only the rows that fit in 4000 px count as children and are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Walks the view tree depth first in child order. Each TextView, including EditText and Button
     * subclasses, adds its text followed by "|", and any other leaf adds nothing. A row holding
     * "Acme Foods" and "Open" gives "Acme Foods|Open|".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
