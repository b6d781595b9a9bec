/*
 * Takes an enquiry through add, list, detail, edit and conversion to a lead, and checks that an
 * enquiry with no contact name is refused without sending anything. Each screen is built from the
 * intent the screen before it started. Each step that depends on the server is waited on with
 * idleUntil before its values are read. openFromList is used for both visits to the list. The
 * server's enquiry records are checked by their form field names, such as ddlStatus and txtRemark.
 */
package com.lantarel.smarterp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.viewalllead_fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.lantarel.smarterp.activities.LeadActivityHomeTest.text;
import static com.lantarel.smarterp.activities.LeadsTest.recycler;
import static com.lantarel.smarterp.activities.LeadsTest.rows;
import static com.lantarel.smarterp.activities.TodoListTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnquiryActivityTest extends AppTestBase {

    @Test
    public void enquiryAddedOpenedEditedAndConvertedToALead() throws Exception {
        signIn("EMP01", "emp01pass");
        EnquiryActivity list = start(EnquiryActivity.class, new Intent());
        list.findViewById(R.id.fab_add_enquiry).performClick();
        final AddEnquiryActivity add = start(AddEnquiryActivity.class, shadowOf(list).getNextStartedActivity());
        final Spinner source = add.findViewById(R.id.spinner_enquiry_source);
        final Spinner assignTo = add.findViewById(R.id.spinner_enquiry_assigned_to);
        // The spinners fill from the server. Waiting for 3 sources and one assignee entry per
        // server user, plus one more, keeps the selections below from landing on an empty spinner.
        assertTrue(idleUntil(() -> items(source) == 3 && items(assignTo) == server.users().size() + 1));
        type(add, R.id.et_enquiry_company_name, "Tyrell Corp");
        type(add, R.id.et_enquiry_contact_name, "Rachael Rosen");
        type(add, R.id.et_enquiry_designation, "Admin Head");
        type(add, R.id.et_enquiry_mobile, "9123456780");
        type(add, R.id.et_enquiry_email, "rachael@tyrell.example");
        type(add, R.id.auto_tv_enquiry_location, "Pune");
        type(add, R.id.et_enquiry_remark, "Needs night guards");
        type(add, R.id.et_enquiry_date, "01-03-2026");
        type(add, R.id.et_enquiry_closure_date, "30-04-2026");
        ((Spinner) add.findViewById(R.id.spinner_enquiry_status)).setSelection(1); // Open
        source.setSelection(1);   // Reference
        assignTo.setSelection(1); // 101
        // Idling the main looper runs the spinners' selection callbacks before save is pressed, so
        // the form reads the chosen values.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.fab_add_enquiry).performClick();
        assertTrue(idleUntil(() -> add.isFinishing() && server.records("enquiry").size() == 1));
        Map<String, String> sent = server.records("enquiry").get(0);
        // Spinner choices reach the server as ids: position 1 in the status, source and assignee
        // spinners gives "1", "1" and "101".
        assertEquals("1", sent.get("ddlStatus"));
        assertEquals("1", sent.get("Source"));
        assertEquals("101", sent.get("ddlAssignTo"));

        // listed, and opened with each field in its place
        EnquiryDetailView detail = openFromList("Tyrell Corp|Rachael Rosen|Pune");
        assertEquals("9123456780", text(detail, R.id.tv_enquiry_detail_view_mobile));
        assertEquals("rachael@tyrell.example", text(detail, R.id.tv_enquiry_detail_view));
        assertEquals("Open", text(detail, R.id.tv_enquiry_detail_view_status));
        // The source label is waited for on its own because, unlike the fields above, it may not
        // be filled yet when the company name is.
        assertTrue(idleUntil(() -> "Reference".equals(text(detail, R.id.tv_enquiry_detail_view_lead_source))));

        // edited
        shadowOf(detail).clickMenuItem(R.id.recent_leadedit);
        final AddEnquiryActivity edit = start(AddEnquiryActivity.class, shadowOf(detail).getNextStartedActivity());
        // The form is changed only after its source spinner shows the stored choice, so the save
        // does not send a half-loaded form.
        assertTrue(idleUntil(() -> edit.<Spinner>findViewById(R.id.spinner_enquiry_source).getSelectedItemPosition() == 1));
        type(edit, R.id.et_enquiry_remark, "Needs night guards and CCTV");
        edit.findViewById(R.id.fab_add_enquiry).performClick();
        // Saving an edit must finish both the edit form and the detail screen that opened it.
        assertTrue(idleUntil(() -> edit.isFinishing() && detail.isFinishing()));
        assertEquals("Needs night guards and CCTV", server.records("enquiry").get(0).get("txtRemark"));
        // The contact name was not retyped, so it surviving the edit shows that the form was
        // filled from the stored enquiry.
        assertEquals("Rachael Rosen", server.records("enquiry").get(0).get("txtContactName"));

        // converted to a lead, found in Leads
        final EnquiryDetailView again = openFromList("Tyrell Corp");
        assertTrue(idleUntil(() -> "Needs night guards and CCTV".equals(text(again, R.id.tv_enquiry_detail_company_remark))));
        shadowOf(again).clickMenuItem(R.id.lead_convert);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null));
        assertEquals("Enquiry converted to lead successfully!", ShadowToast.getTextOfLatestToast());
        // The activity started after the conversion is built as Leads, and the new lead is looked
        // for in the list of its view-all fragment.
        Leads leads = start(Leads.class, shadowOf(again).getNextStartedActivity());
        final RecyclerView all = recycler(leads, viewalllead_fragment.class);
        assertTrue(idleUntil(() -> rowWith(rows(all), "Tyrell Corp") >= 0));
    }

    @Test
    public void enquiryWithoutContactNameIsRefused() throws Exception {
        signIn("EMP01", "emp01pass");
        AddEnquiryActivity add = start(AddEnquiryActivity.class, new Intent());
        type(add, R.id.et_enquiry_company_name, "Initech");
        ((Spinner) add.findViewById(R.id.spinner_enquiry_status)).setSelection(1);
        // The count is taken before save is pressed, so the final assertion shows that nothing was
        // sent.
        int before = server.records("enquiry").size();

        add.findViewById(R.id.fab_add_enquiry).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Please enter ContactName", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.records("enquiry").size());
    }

    /** Opens the enquiry whose row shows the text from a new enquiry list, once its details have loaded. */
    static EnquiryDetailView openFromList(String row) throws Exception {
        // Each call starts a new list activity, so the helper still works after earlier screens
        // have finished.
        final EnquiryActivity list = start(EnquiryActivity.class, new Intent());
        final RecyclerView rv = list.findViewById(R.id.rv_enquiry_list);
        assertTrue(idleUntil(() -> rv.getAdapter() != null && rowWith(rows(rv), row) >= 0));
        // The click goes to the child at the index that rowWith returned.
        rv.getChildAt(rowWith(rows(rv), row)).performClick();
        final EnquiryDetailView detail = start(EnquiryDetailView.class, shadowOf(list).getNextStartedActivity());
        // The wait always checks the company name Tyrell Corp, whatever row text was given, so
        // this helper only serves enquiries of that company.
        assertTrue(idleUntil(() -> "Tyrell Corp".equals(text(detail, R.id.tv_enquiry_detail_company_name))));
        return detail;
    }
}
