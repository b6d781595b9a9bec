/*
 * Walks the site reporting flow as a user would. The flow picks a site on the reporting tabs,
 * either from the schedule of a chosen day or by searching its name. It then picks an activity in
 * step 2, answers its checklist in step 3, and takes photos and submits in step 4. Each step is
 * started from the intent the previous step fired, and the test checks the form the fake server
 * receives. Further tests cover a report kept offline and resent later, and an activity without
 * questions. waitFor idles the main looper without moving its clock while background network work
 * completes. idleFor moves the clock to run delayed work such as a search typed into the box.
 */
package com.lantarel.smarterp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.ReasonsDatabase;
import com.lantarel.smarterp.databases.SiteVisitOfflineDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportingTabActivityTest extends AppTestBase {

    @Test
    public void scheduledSiteIsReportedWithAnswersAndPhotosAndTheAppGoesHome() throws Exception {
        ReportingTabActivity tabs = openReporting();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Timeline days are tagged in dd-MM-yyyy form, while the scheduled rows and the sent
        // ScheduleDate use yyyy-MM-dd. So the same tomorrow is formatted twice.
        tabs.findViewById(R.id.datePickerTimeline)
                .findViewWithTag(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(tomorrow.getTime())).performClick();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(tomorrow.getTime());
        RecyclerView scheduled = tabs.findViewById(R.id.rv_scheduled_site_list);
        waitFor(() -> row(scheduled, day) != null);
        View site = row(scheduled, day);
        assertTrue(hasText(site, "Green Park Towers") && hasText(site, "Pending") && hasText(site, "Anita Sharma"));
        site.performClick();
        Intent step2 = shadowOf(tabs).getNextStartedActivity();

        // The new record lands at index "before", so it is read by that index.
        int before = server.records("siteVisit").size();
        SiteReporting_Step4 step4 = reportThroughSteps(step2, "Security Audit", "Register not signed");
        waitFor(() -> server.records("siteVisit").size() == before + 1);

        Map<String, String> sent = server.records("siteVisit").get(before);
        assertEquals("11", sent.get("ClientSiteId"));
        assertEquals(day, sent.get("ScheduleDate"));
        assertEquals("1", sent.get("ReasonId"));
        // Each list ends with a comma after every entry. The YES answer has no reason field, so
        // its comment is sent as " - ", and the NO answer carries the typed reason.
        assertEquals("1,2,", sent.get("checkListQusId"));
        assertEquals("YES,NO,", sent.get("checkListRes"));
        assertEquals(" - ,Register not signed,", sent.get("checkListComments"));
        assertTrue(sent.get("userImage").length() > 0);
        // Both photos are sent as non-empty strings. The asset photo ends with its marker and is
        // longer than 20 characters.
        assertTrue(sent.get("assetImg").endsWith("*assetImg*") && sent.get("assetImg").length() > 20);
        pressOk(step4, "Success");
        // Pressing OK on the success dialog starts the home screen LeadActivityHome_new.
        assertEquals(LeadActivityHome_new.class.getName(), shadowOf(step4).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void siteFoundByNameOnlineIsReportedWithoutScheduleDate() throws Exception {
        ReportingTabActivity tabs = openReporting();
        ((ViewPager) tabs.findViewById(R.id.viewpager_reporting)).setCurrentItem(1);
        // The first idleFor lets the tab switch run. The 1100 ms one moves the clock far enough
        // for the delayed search on "mall" to fire, which waitFor alone would not do.
        idleFor(100);
        ((EditText) tabs.findViewById(R.id.etSearch_sites_list)).setText("mall");
        idleFor(1100);
        RecyclerView found = tabs.findViewById(R.id.rv_site_list);
        waitFor(() -> row(found, "City Mall") != null);
        row(found, "City Mall").performClick();

        int before = server.records("siteVisit").size();
        SiteReporting_Step4 step4 = reportThroughSteps(shadowOf(tabs).getNextStartedActivity(), "Housekeeping Audit", "");
        waitFor(() -> server.records("siteVisit").size() == before + 1);

        Map<String, String> sent = server.records("siteVisit").get(before);
        assertEquals("12", sent.get("ClientSiteId"));
        // A site reached by search carries no schedule date, and the form then sends the text
        // "null".
        assertEquals("null", sent.get("ScheduleDate"));
        // Housekeeping Audit brings question ids 3 and 4 instead of 1 and 2.
        assertEquals("3,4,", sent.get("checkListQusId"));
        pressOk(step4, "Success");
    }

    @Test
    public void reportMadeOfflineIsKeptAndResentFromTheOfflineScreen() throws Exception {
        openReporting();
        int before = server.records("siteVisit").size();
        // Step 2 is started straight from an intent carrying only SiteId, as a search result would
        // send it.
        Intent step2 = new Intent().putExtra("SiteId", "12"); // as a tapped search result opens step 2
        // The network is cut only after the photos, so the earlier steps load online and only the
        // submit sees the device offline.
        SiteReporting_Step4 step4 = reportThroughSteps(step2, "Security Audit", "", () -> network(NetworkInfo.State.DISCONNECTED));
        pressOk(step4, "Success");
        // An unchanged server count together with one offline entry shows the report was stored
        // locally instead of posted.
        assertEquals(before, server.records("siteVisit").size());
        SiteVisitOfflineDatabase offline = new SiteVisitOfflineDatabase(RuntimeEnvironment.getApplication());
        assertEquals(1, offline.open().QueryNumEntries());

        // The network must be back before the sync button is tapped, or the resend would find the
        // device offline again.
        network(NetworkInfo.State.CONNECTED);
        ShowSiteReportingOfflineDataActivity resend = start(ShowSiteReportingOfflineDataActivity.class, new Intent());
        RecyclerView rows = resend.findViewById(R.id.rv_show_residential_data);
        waitFor(() -> row(rows, "Client Id - 12") != null);
        // a folder stands where the export writes SiteReporting.csv: the export says that it failed
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SmartERP Offline Data/SiteReporting.csv").mkdirs();
        shadowOf(resend).clickMenuItem(R.id.action_export_excel);
        waitFor(() -> "Export failed".equals(ShadowToast.getTextOfLatestToast()));
        // The failed export does not stop the row's own sync.
        row(rows, "Client Id - 12").findViewById(R.id.btn_sync).performClick();
        waitFor(() -> server.records("siteVisit").size() == before + 1);

        // A resent report is marked with IsOffline "true" and still carries its asset photo.
        assertEquals("true", server.records("siteVisit").get(before).get("IsOffline"));
        assertTrue(server.records("siteVisit").get(before).get("assetImg").length() > 20);
        waitFor(() -> "data synced successfully..!!".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful sync the entry is removed from the offline store.
        assertEquals(0, offline.open().QueryNumEntries());
    }

    @Test
    public void activityWithoutQuestionsGoesOnToThePhotos() throws Exception {
        // ReasonId "9" has no questions. Step 3 shows a toast, yet its button still moves on with
        // an empty checkListQusId.
        Intent intent = new Intent().putExtra("SiteId", "11").putExtra("ReasonId", "9");
        SiteReporting_Step3 step3 = start(SiteReporting_Step3.class, intent);
        assertEquals("Question list not found", ShadowToast.getTextOfLatestToast());

        step3.findViewById(R.id.btn_take_photo_Site_reporting).performClick();

        Intent step4 = shadowOf(step3).getNextStartedActivity();
        assertEquals(SiteReporting_Step4.class.getName(), step4.getComponent().getClassName());
        assertEquals("", step4.getStringExtra("checkListQusId"));
    }

    // ------------------------------------------------------------------------------------------------------- helpers

    /** Signs in and opens site reporting as the home screen does; waits for the activity and question sync. */
    private ReportingTabActivity openReporting() throws Exception {
        signIn("EMP01", "emp01pass");
        ReportingTabActivity tabs = start(ReportingTabActivity.class, new Intent());
        // Opens and closes ReasonsDatabase on every poll, and returns only once the sync has
        // stored both reasons.
        waitFor(() -> {
            ReasonsDatabase db = new ReasonsDatabase(tabs).open();
            int n = db.getAllReasons().size();
            db.close();
            return n == 2;
        });
        return tabs;
    }

    private SiteReporting_Step4 reportThroughSteps(Intent step2, String activityName, String comment) throws Exception {
        // Passes a no-op Runnable, so nothing changes between the photos and the submit.
        return reportThroughSteps(step2, activityName, comment, () -> { });
    }

    /** Steps 2-4: picks the activity, answers YES then NO (with the comment), takes the selfie and an asset photo, submits. */
    private SiteReporting_Step4 reportThroughSteps(Intent step2, String activityName, String comment, Runnable beforeSubmit) throws Exception {
        SiteReporting_Step2 s2 = start(SiteReporting_Step2.class, step2);
        row(s2.findViewById(R.id.rv_activity_list), activityName).performClick();
        SiteReporting_Step3 s3 = start(SiteReporting_Step3.class, shadowOf(s2).getNextStartedActivity());
        ListView questions = s3.findViewById(R.id.lvQuestion_site_reporting);
        // A ListView creates its rows only when laid out. The answers below need exactly two
        // questions.
        layout(s3);
        assertEquals(2, questions.getChildCount());
        ((RadioGroup) questions.getChildAt(0).findViewById(R.id.rgAns)).getChildAt(0).performClick();
        ((RadioGroup) questions.getChildAt(1).findViewById(R.id.rgAns)).getChildAt(1).performClick();
        ((EditText) questions.getChildAt(1).findViewById(R.id.etNoReason)).setText(comment);
        s3.findViewById(R.id.btn_take_photo_Site_reporting).performClick();
        SiteReporting_Step4 s4 = start(SiteReporting_Step4.class, shadowOf(s3).getNextStartedActivity());
        // The selfie is taken before the asset photo. Each call fills only the file its own tap
        // created.
        takePhoto(s4, s4.findViewById(R.id.imgUserPhoto));
        takePhoto(s4, s4.findViewById(R.id.iv_asset1));
        beforeSubmit.run();
        s4.findViewById(R.id.btn_site_reporting_submit).performClick();
        return s4;
    }

    /** Taps the view that opens the camera and answers with a real JPEG written where the screen asked for it. */
    static void takePhoto(Activity screen, View trigger) throws Exception {
        // The tap makes the screen create an empty file in its pictures folder and ask the camera
        // for a result.
        trigger.performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Writes a 64 by 48 blue JPEG at quality 90 into every empty file there. Files already
        // filled by an earlier call have a length above zero and are skipped.
        for (File f : screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) {
            if (f.length() == 0) {
                try (FileOutputStream out = new FileOutputStream(f)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        }
        // The result carries no data, so the screen has to read the file it named itself.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Presses OK on the screen's result dialog after checking its title. */
    static void pressOk(Activity screen, String title) throws Exception {
        // Waits for the custom dialog to appear, checks its title, and presses its OK button.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_title) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** The row of a list that shows the text, once the list is laid out; null if none. */
    static View row(ViewGroup list, String text) {
        // The whole window is laid out again on every call so rows bound since the last call exist
        // as children. The cast assumes the list's context is an Activity.
        layout((Activity) list.getContext());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching is by substring, so the first row containing the text is returned, even if
            // its text is longer.
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches depth first and returns true at the first TextView whose text contains the given
     * string.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Every network the device has goes into the state (BaseActivity.isInternetWorking reads them all). */
    static void network(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Lays the window out at a fixed 1080 by 1920 size so lists create their visible rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Runs what is due on the main looper, without moving its clock, until done (network answers; ~20 s at most). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 800 times with a 25 ms sleep, which gives background threads about 20 000
        // ms. A condition still false afterwards fails the test with "condition not reached".
        for (int i = 0; i < 800 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("condition not reached", done.call());
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward by the span and runs every message that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
