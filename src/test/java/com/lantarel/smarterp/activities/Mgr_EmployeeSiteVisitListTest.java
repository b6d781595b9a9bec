/*
 * Seeds one site report for reportee 101, carrying two checklist answers, a selfie and two asset
 * photos, and opens it from Ravi Kumar's site visit list. It expects the detail view to lay out
 * one answer block per question and one photo per image.
 */
package com.lantarel.smarterp.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Mgr_EmployeeSiteVisitListTest extends TeamViewTestBase {

    /**
     * The test decodes the `png("photo")` file and re-encodes it as PNG; the quality of 100 is
     * ignored because PNG is lossless. `Base64.DEFAULT` wraps its output with line breaks, so the
     * string is a Base64 image as a device would send it.
     */
    static String base64Png() throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(png("photo").getPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void theManagerOpensAReporteesSiteReportWithItsAnswersAndPhotos() throws Exception {
        // a security audit of Green Park Towers, as SiteReporting_Step4 sends it: selfie, two asset photos
        String photo = base64Png();
        // The checklist fields are comma lists, each item followed by a comma. "1,2," gives two
        // questions, "YES,NO," their answers and " - ,Register not signed," their comments.
        // `assetImg` is two images, each followed by "*assetImg*".
        server.store("siteVisit", "101", form("checkintypeid", "8", "ClientSiteId", "11", "ReasonId", "1",
                "checkListQusId", "1,2,", "checkListRes", "YES,NO,", "checkListComments", " - ,Register not signed,",
                "remarks", "Night guard briefed", "time", todayAt("10:05"), "userImage", photo,
                "assetImg", photo + "*assetImg*" + photo + "*assetImg*"));

        Mgr_EmployeeSiteVisit visits = openReportee(Mgr_EmployeeSiteVisitList.class, R.id.rv_visitlist_mgr, "Ravi Kumar",
                Mgr_EmployeeSiteVisit.class);
        // The visit row is found by the site's name, not by position.
        row((RecyclerView) visits.findViewById(R.id.rv_sitevisit_mgr), "Green Park Towers").performClick();
        Mgr_EmployeeSiteReportingDetailView detail = next(visits, Mgr_EmployeeSiteReportingDetailView.class);

        LinearLayout answers = detail.findViewById(R.id.li_site_report_answers);
        LinearLayout photos = detail.findViewById(R.id.li_site_report_photos);
        // Two answers and three photos: the `userImage` selfie plus the two asset images.
        assertTrue(idleUntil(() -> answers.getChildCount() == 2 && photos.getChildCount() == 3));
        // Each answer block reads number and question, answer, then comment, one per line. The " -
        // " comment is expected back as "-".
        assertEquals("1. Are all guards in uniform?\nYES\n-\n", texts(answers.getChildAt(0)));
        assertEquals("2. Is the visitor register up to date?\nNO\nRegister not signed\n", texts(answers.getChildAt(1)));
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("Activity : Security Audit"));
        // The selfie is expected first, tagged with content description "User".
        View selfie = photos.getChildAt(0);
        assertEquals("User", selfie.getContentDescription());
    }
}
