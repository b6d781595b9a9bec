/*
 * Covers the visitor screen: sending a filled form online, refusing it without a mobile number,
 * keeping it on the phone without network, and sending the kept record later through the
 * dashboard's Sync All. Before each test, the server's sites are copied into SiteDetailsDatabase.
 * fillForm then expects exactly one suggestion for "City", fills every field and takes three
 * photos. takePhoto plays the camera app by writing a picture to the path the screen chose and
 * answering OK. resultTitle reads the title of the outcome dialog that each test waits for.
 */
package com.lantarel.smarterp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.SiteDetailsDatabase;
import com.lantarel.smarterp.databases.VisitorOfflineDatabase;
import com.lantarel.smarterp.fragments.DashBoardActivity_newTest;
import com.lantarel.smarterp.models.SiteDetails;
import com.lantarel.smarterp.models.VisitorDBModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VisitorActivityTest extends SelfieJobTestBase {

    /**
     * The intent returned by signIn, reused to start the visitor screen in every test.
     */
    private Intent home;

    /** Signed in, with the user's sites stored on the phone as the sites screen keeps them, and a camera app. */
    @Before
    public void signInWithSites() throws Exception {
        home = signIn("EMP01", "emp01pass");
        ArrayList<SiteDetails> sites = new ArrayList<>();
        // Each site keeps only its siteId, unitName and address, which map to the SiteDetails id,
        // name and address.
        for (JsonElement e : server.data("sites")) {
            JsonObject s = e.getAsJsonObject();
            SiteDetails site = new SiteDetails();
            site.setSiteId(s.get("siteId").getAsString());
            site.setSiteName(s.get("unitName").getAsString());
            site.setSiteAddress(s.get("address").getAsString());
            sites.add(site);
        }
        // The database is opened, written and closed here, so the sites are stored before any
        // screen starts.
        SiteDetailsDatabase db = new SiteDetailsDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.insertRecord(sites);
        db.close();
    }

    @Test
    public void registeredVisitorIsStoredAndListedInPreviousVisitors() throws Exception {
        // Counting first lets the new record be found at index before, whatever the server held
        // already.
        int before = server.records("visitor").size();
        VisitorActivity visitor = fillForm("9876543210");
        visitor.findViewById(R.id.reg_Sunmit).performClick();
        // resultTitle stays null until the outcome dialog appears.
        idleUntil(() -> resultTitle() != null);

        assertEquals("Success", resultTitle());
        assertEquals(before + 1, server.records("visitor").size());
        Map<String, String> sent = server.records("visitor").get(before);
        // "12" is the siteId of the one site that typing "City" offers.
        assertEquals("12", sent.get("clientSiteId"));
        assertEquals("Ramesh Patil", sent.get("visitorName"));
        assertEquals("4 Lake View, Pune", sent.get("visitorAdd"));
        assertEquals("9876543210", sent.get("visitorMobileNum"));
        assertEquals("Store Manager", sent.get("whomToVisit"));
        assertEquals("B-204", sent.get("flatNumber"));
        assertEquals("Delivery of documents", sent.get("remarks"));
        // The photo and time fields are only checked for being non-empty, since their content
        // differs on every run.
        assertFalse(sent.get("userImage").isEmpty());
        assertFalse(sent.get("idProof1").isEmpty());
        assertFalse(sent.get("idProof2").isEmpty());
        assertFalse(sent.get("time").isEmpty());
        assertEquals("101", sent.get("_userId"));
        // Tapping OK on the Success dialog finishes the visitor screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(visitor.isFinishing());

        // the menu of the visitor screen opens the previous visitors
        VisitorActivity again = start(VisitorActivity.class, home);
        shadowOf(again).clickMenuItem(R.id.menu_viewAttendance);
        // A menu click only records the intent, so the list screen is started by hand from it
        // after its target is checked.
        Intent previous = shadowOf(again).getNextStartedActivity();
        assertEquals(Previous_visitor_activity.class.getName(), previous.getComponent().getClassName());
        Previous_visitor_activity list = start(Previous_visitor_activity.class, previous);
        final RecyclerView rows = list.findViewById(R.id.rv_visitor);
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("Ramesh Patil", text(rows, R.id.tv_vname));
        assertEquals("Store Manager", text(rows, R.id.tv_VisiterName));
        assertEquals("4 Lake View, Pune", text(rows, R.id.tv_site));
        assertEquals("B-204", text(rows, R.id.tv_flatno));
        assertEquals("Delivery of documents", text(rows, R.id.tv_remark));
        // The list shows only the date part of the sent time: everything before the last space,
        // which drops the trailing hours and minutes.
        assertEquals(sent.get("time").substring(0, sent.get("time").lastIndexOf(' ')), text(rows, R.id.tv_date));
    }

    @Test
    public void emptyMobileNumberIsMarkedAndNothingIsSentUntilItIsTypedWithThePhotosOnScreen() throws Exception {
        int before = server.records("visitor").size();
        VisitorActivity visitor = fillForm("");
        visitor.findViewById(R.id.reg_Sunmit).performClick();
        // Idles three seconds so that any delayed send would have happened before the checks that
        // nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("Please enter Mobile No", ((EditText) visitor.findViewById(R.id.mobile_no)).getError().toString());
        // No outcome dialog means the form stopped before sending.
        assertNull(resultTitle());
        assertEquals(before, server.records("visitor").size());

        type(visitor, R.id.mobile_no, "9876543210");
        // Only the mobile number is added on the same screen, so the photos taken before must
        // still be sent.
        tap(visitor.findViewById(R.id.reg_Sunmit));
        idleUntil(() -> resultTitle() != null);
        assertEquals("Success", resultTitle());
        Map<String, String> sent = server.records("visitor").get(before);
        assertFalse(sent.get("userImage").isEmpty());
        assertFalse(sent.get("idProof1").isEmpty());
        assertFalse(sent.get("idProof2").isEmpty());
    }

    @Test
    public void withoutNetworkTheVisitorIsKeptOnThePhone() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are marked disconnected, so the screen finds no connection on either.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        int before = server.records("visitor").size();
        VisitorActivity visitor = fillForm("9876543210");
        visitor.findViewById(R.id.reg_Sunmit).performClick();
        idleUntil(() -> resultTitle() != null);

        // Saving offline still ends with a Success dialog, but the server's count stays as it was.
        assertEquals("Success", resultTitle());
        assertEquals(before, server.records("visitor").size());
        // The kept visitor is read back from VisitorOfflineDatabase. Its isOffline value "true"
        // marks it for a later sync.
        VisitorOfflineDatabase db = new VisitorOfflineDatabase(visitor);
        db.open();
        List<VisitorDBModel> rows = db.getallData();
        db.close();
        assertEquals(1, rows.size());
        assertEquals("12", rows.get(0).getClientSiteId());
        assertEquals("Ramesh Patil", rows.get(0).getVisitername());
        assertEquals("9876543210", rows.get(0).getMobilenum());
        assertEquals("true", rows.get(0).getIsOffline());
        assertFalse(rows.get(0).getUserImage().isEmpty());
    }

    @Test
    public void aVisitorKeptOfflineIsSentBySyncAll() throws Exception {
        // The dashboard is opened first because Sync All is in its menu.
        LeadActivityHome_new dashboard = DashBoardActivity_newTest.home("EMP01", "emp01pass");
        networkOff();
        // With the network off, the form is kept on the phone; the network comes back before the
        // sync.
        tap(fillForm("9876543210").findViewById(R.id.reg_Sunmit));
        assertTrue(idleUntil(() -> "Success".equals(resultTitle())));
        networkOn();

        shadowOf(dashboard).clickMenuItem(R.id.action_sync_all);
        assertTrue(idleUntil(() -> "Data Synced Successfully!!".equals(ShadowToast.getTextOfLatestToast())));
        // Only user 101's visitor records are read. The newest one is the synced visitor, still
        // carrying IsOffline "true" from the phone.
        List<Map<String, String>> sent = server.records("visitor", "101");
        assertEquals("Ramesh Patil", sent.get(sent.size() - 1).get("visitorName"));
        assertEquals("true", sent.get(sent.size() - 1).get("IsOffline"));
        // After the sync the offline table is empty, so the same visitor is not left waiting for a
        // second sync.
        assertEquals(0, new VisitorOfflineDatabase(dashboard).QueryNumEntries());
    }

    /** Opens the visitor screen, picks City Mall by typing part of its name, fills the form and takes the photos. */
    private VisitorActivity fillForm(String mobile) throws Exception {
        VisitorActivity visitor = start(VisitorActivity.class, home);
        // Typing "City" filters the suggestions. The wait expects exactly one match, which holds
        // only while one stored site name matches.
        final AutoCompleteTextView site = visitor.findViewById(R.id.actv_site);
        site.setText("City");
        idleUntil(() -> site.getAdapter().getCount() == 1);
        // Showing the drop-down, selecting row 0 and completing does what a tap on the suggestion
        // does. The idles between let the popup lay out first.
        site.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        site.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        site.performCompletion();
        type(visitor, R.id.VisiterName, "Ramesh Patil");
        type(visitor, R.id.userAdd, "4 Lake View, Pune");
        // The mobile number may be passed empty to test the missing-number case.
        type(visitor, R.id.mobile_no, mobile);
        type(visitor, R.id.whomtomeet, "Store Manager");
        type(visitor, R.id.flatno, "B-204");
        type(visitor, R.id.etRemarks, "Delivery of documents");
        takePhoto(visitor, R.id.img_profile);
        takePhoto(visitor, R.id.iv_id_proof_1);
        takePhoto(visitor, R.id.iv_id_proof_2);
        return visitor;
    }

    /** Taps the photo view; the camera app writes a picture where the screen asked and answers OK. */
    private static void takePhoto(VisitorActivity visitor, int view) throws Exception {
        tap(visitor.findViewById(view));
        // The photo view starts its capture for a result, and the action is checked to be the
        // standard image-capture one.
        Intent capture = shadowOf(visitor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 64 by 48 PNG is written to currentImagePath, the file the screen set before starting
        // the camera. The result intent is empty, so the screen has to read the picture from that
        // path.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(visitor.currentImagePath));
        shadowOf(visitor).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    /** The title of the result dialog (Success / Failure / Alert), null while none is shown. */
    private static String resultTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog without a tv_title view also gives null, so a plain progress dialog does not
        // count as a result.
        TextView title = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_title);
        return title == null ? null : title.getText().toString();
    }

    private static String text(RecyclerView rows, int id) {
        // Reads only the first row, which is enough because the tests wait for exactly one.
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }
}
