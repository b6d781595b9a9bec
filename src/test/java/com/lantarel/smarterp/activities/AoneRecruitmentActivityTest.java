/*
 * Runs the two-part recruitment flow for EMP01. Part one takes a photo, the name, the mobile
 * number, the uniform sizes, a joining date and a site picked on the sites screen. Part two takes
 * the Aadhar front and back and a signature, then submits. The test checks the employee record
 * that the server stored under 101, then finds the joiner in the recruitment list and on its
 * detail screen. The screens are chained by hand: each intent a screen starts is captured and
 * built with start or next, and the site choice is delivered back through receiveResult.
 */
package com.lantarel.smarterp.activities;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AoneRecruitmentActivityTest extends SitesTestBase {

    @Test
    public void aNewJoinerGoesThroughBothPartsAndAppearsInMyRecruitmentsWithDetails() throws Exception {
        signIn("EMP01", "emp01pass");
        AoneRecruitmentActivity part1 = start(AoneRecruitmentActivity.class, new Intent());
        choosePhoto(part1, part1.findViewById(R.id.iv_recruit_photo), png("joiner"));
        type(part1, R.id.et_recruit_name, "Suresh Patil");
        type(part1, R.id.et_recruit_mobile, "9876543210");
        type(part1, R.id.et_recruit_uniform, "Shirt 40, Trousers 32");
        part1.findViewById(R.id.tv_recruit_doj).performClick();
        // The date dialog is accepted with its preselected date; no date is fixed here, so the
        // final check reads the date back from the stored record.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // the site is picked on the sites screen, which answers with result 1222
        part1.findViewById(R.id.tv_recruit_site).performClick();
        // The intent is taken from the started-for-result queue so that this same object can be
        // passed to receiveResult, which matches it to the pending request.
        Intent pickSite = shadowOf(part1).getNextStartedActivityForResult().intent;
        AoneSitesActivity sites = start(AoneSitesActivity.class, pickSite);
        row(sites.findViewById(R.id.rv_site_list), "Tech Park Gate 2").performClick();
        // Picking a row sets a result and finishes the sites screen. Because the two activities
        // are built separately, its result code and intent are handed back to part one by hand.
        assertTrue(sites.isFinishing());
        shadowOf(part1).receiveResult(pickSite, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());

        part1.findViewById(R.id.btn_next).performClick();
        AoneRecruitmentPart2Activity part2 = next(part1, AoneRecruitmentPart2Activity.class);
        choosePhoto(part2, part2.findViewById(R.id.iv_doc_1_front), png("aadhar_front"));
        choosePhoto(part2, part2.findViewById(R.id.iv_doc_1_back), png("aadhar_back"));
        choosePhoto(part2, part2.findViewById(R.id.iv_digital_signature), png("signature"));
        part2.findViewById(R.id.btn_submit).performClick();
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);                                // on second thought, Cancel
        part2.findViewById(R.id.btn_submit).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);                                // "Submit Recruitment Form?"
        // The wait is on the text of the latest dialog containing "success". After its OK is
        // pressed, the flow must finish both parts, which is why the wait is on part1.
        idleUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("success"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idleUntil(part1::isFinishing);

        assertTrue(part1.isFinishing() && part2.isFinishing());
        Map<String, String> joiner = server.records("employee", "101").get(0);
        // Joining the fields with | checks them in one assertion and shows every stored value when
        // it fails. Gender, ResidenceType and HasBankAccount are never set in this test, so their
        // expected values are what the form submits untouched; SiteId 13 comes from the picked
        // site.
        assertEquals("Suresh Patil|9876543210|1|13|Local|1|Shirt 40, Trousers 32", joiner.get("FullName") + "|"
                + joiner.get("MobileNo") + "|" + joiner.get("Gender") + "|" + joiner.get("SiteId") + "|"
                + joiner.get("ResidenceType") + "|" + joiner.get("HasBankAccount") + "|" + joiner.get("UniformDetails"));
        // the front and back of the Aadhar card, once
        assertEquals(2, joiner.get("aadharFile").split("\\*aadharImg\\*", -1).length);
        assertTrue(joiner.get("Signature").length() > 0);

        // "my recruitments" from the recruitment screen's menu, then the new joiner's details
        AoneRecruitmentActivity again = start(AoneRecruitmentActivity.class, new Intent());
        shadowOf(again).clickMenuItem(R.id.menu_preRecruitment);
        AoneRecruitedEmployeeList mine = next(again, AoneRecruitedEmployeeList.class);
        row((RecyclerView) mine.findViewById(R.id.rv_duty_mgr), "Suresh Patil").performClick();
        AoneRecruitedEmployeeDetails details = next(mine, AoneRecruitedEmployeeDetails.class);
        String shown = texts(row((RecyclerView) details.findViewById(R.id.rv_recruitedEmpDetails), "Suresh Patil"));
        // DateOfJoining is compared with the server's stored value, since the date accepted in the
        // dialog depends on the day the test runs.
        assertTrue(shown, shown.contains("9876543210") && shown.contains("Male") && shown.contains(joiner.get("DateOfJoining")));
    }
}
