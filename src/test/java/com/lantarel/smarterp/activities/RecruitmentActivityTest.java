/*
 * Drives the three-step recruitment screen as a signed-in user would. A shared helper fills step
 * one. One test walks steps two and three through to submit and then reads the record the test
 * server stored. The other test blanks a required field to check that validation keeps the screen
 * on step one and stores nothing. Both tests need a signed-in session, and the four lists must be
 * loaded from the server before any field is touched.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.lantarel.smarterp.activities.RegistrationActivityTest.latestDialogMessage;
import static com.lantarel.smarterp.activities.RegistrationActivityTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RecruitmentActivityTest extends AppTestBase {

    /** Signs in, opens the first step, waits for its four lists and fills it (photo, names, lists, numbers). */
    private RecruitmentActivity fillStep1() throws Exception {
        // Signing in before the activity starts gives it a session; the full test later expects
        // the stored record's user id to be 101.
        signIn("EMP01", "emp01pass");
        final RecruitmentActivity rec = start(RecruitmentActivity.class, new Intent());
        final int[] spinners = {R.id.spinner_site, R.id.spinner_designation, R.id.spinner_branch, R.id.spinner_entity};
        idleUntil(() -> {
            for (int id : spinners) {
                Spinner s = rec.findViewById(id);
                // A null adapter means the list has not arrived yet. At least three entries are
                // needed because the site, designation and entity lists are later set to position
                // 2.
                if (s.getAdapter() == null || s.getAdapter().getCount() < 3) {
                    return false;
                }
            }
            return true;
        });
        // Checks the loaded data before selecting by position, so a change in list order fails
        // here rather than as a wrong id later.
        assertEquals("City Mall", ((Spinner) rec.findViewById(R.id.spinner_site)).getItemAtPosition(2));
        takePhoto(rec, R.id.iv_recruit_user_image);
        takePhoto(rec, R.id.iv_id_proof_1);
        type(rec, R.id.et_recruit_empFName, "Suresh");
        type(rec, R.id.et_recruit_empMname, "Mohan");
        type(rec, R.id.et_recruit_empLName, "Patil");
        type(rec, R.id.et_recruit_empMobNo, "9876543210");
        type(rec, R.id.et_recruit_empAddress, "5 Hill Road, Pune");
        // The male button is expected to arrive as a stored gender of 1, as the full test asserts.
        rec.findViewById(R.id.rb_male).performClick();
        ((Spinner) rec.findViewById(R.id.spinner_site)).setSelection(2);
        ((Spinner) rec.findViewById(R.id.spinner_designation)).setSelection(2);
        ((Spinner) rec.findViewById(R.id.spinner_branch)).setSelection(1);
        ((Spinner) rec.findViewById(R.id.spinner_entity)).setSelection(2);
        type(rec, R.id.et_recruit_empAdhar, "123456789012");
        type(rec, R.id.et_recruit_empPan, "ABCDE1234F");
        return rec;
    }

    /** Opens the date picker of a field and accepts the date it offers (1 January 2020). */
    private static void pickDate(RecruitmentActivity rec, int id) {
        rec.findViewById(id).performClick();
        // Accepts the date the dialog already offers. The idle afterwards runs the callback that
        // writes the date into the field, and both date fields are expected in day-month-year form
        // with dashes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threeStepsStoreThePreRecruitmentWithTheTypedFields() throws Exception {
        final RecruitmentActivity rec = fillStep1();
        rec.findViewById(R.id.btn_Step2).performClick();
        // The step-two field exists only after the button swaps the screen content, so its
        // presence marks the move.
        idleUntil(() -> rec.findViewById(R.id.et_doj) != null);

        pickDate(rec, R.id.et_doj);
        type(rec, R.id.et_uan_no, "100200300400");
        type(rec, R.id.et_esic_no, "3100123456");
        type(rec, R.id.et_pf_no, "PN/PUN/12345");
        type(rec, R.id.et_spouseName, "Meena");
        type(rec, R.id.et_spouseAge, "30");
        type(rec, R.id.et_companyName, "Acme Guards");
        type(rec, R.id.et_designation, "Guard");
        type(rec, R.id.et_experience, "4");
        rec.findViewById(R.id.btn_Step3).performClick();
        idleUntil(() -> rec.findViewById(R.id.btnSubmit) != null);

        type(rec, R.id.et_emailID, "suresh@example.com");
        pickDate(rec, R.id.et_dob);
        type(rec, R.id.et_bloodGroup, "B+");
        rec.findViewById(R.id.rb_married).performClick();
        type(rec, R.id.et_permanentAddress, "Village Wadi, Satara");
        type(rec, R.id.et_emergencyName, "Mohan Patil");
        type(rec, R.id.et_emergencyNo, "9822001100");
        type(rec, R.id.et_bankName, "State Bank");
        type(rec, R.id.et_accountHolderName, "Suresh Patil");
        type(rec, R.id.et_accountNo, "123456789012");
        type(rec, R.id.et_branchName, "Satara");
        type(rec, R.id.et_ifscCode, "SBIN0001234");
        rec.findViewById(R.id.btnSubmit).performClick();
        // Polls the latest dialog's message view until it reads the success text.
        idleUntil(() -> "Employee Recruited Successfully".equals(latestDialogMessage()));

        assertEquals("Employee Recruited Successfully", latestDialogMessage());
        List<Map<String, String>> stored = server.records("preRecruitment");
        // The newest record is taken as the one this test sent, so records left by other tests
        // don't matter.
        Map<String, String> r = stored.get(stored.size() - 1);
        assertEquals("101", r.get("_userId"));
        assertEquals("Suresh", r.get("firstName"));
        assertEquals("Mohan", r.get("fatherName"));
        assertEquals("Patil", r.get("lastName"));
        assertEquals("9876543210", r.get("mobilePIN"));
        assertEquals("1", r.get("gender"));
        // Each id equals the list position chosen in the helper: designation 2, branch 1, entity
        // 2.
        assertEquals("2", r.get("designationId"));
        assertEquals("1", r.get("branchId"));
        assertEquals("2", r.get("entityId"));
        assertEquals("123456789012", r.get("aadharNum"));
        assertEquals("ABCDE1234F", r.get("pan"));
        assertEquals("01-01-2020", r.get("doj"));
        assertEquals("100200300400", r.get("uanNo"));
        assertEquals("Meena", r.get("spouseName"));
        assertEquals("suresh@example.com", r.get("email"));
        assertEquals("01-01-2020", r.get("dob"));
        assertEquals("1", r.get("maritalStatus"));
        assertEquals("State Bank", r.get("bankName"));
        assertEquals("123456789012", r.get("accntNo"));
        assertEquals("SBIN0001234", r.get("ifscCode"));
        // Only non-empty is checked, since the app builds these fields from the images the fake
        // camera wrote.
        assertFalse(r.get("image").isEmpty());
        assertFalse(r.get("idProofs").isEmpty());
    }

    @Test
    public void missingMiddleNameShowsTheMessageAndStaysOnStepOne() throws Exception {
        RecruitmentActivity rec = fillStep1();
        // The count is taken before the bad submit so the last assert can prove nothing was
        // stored.
        int before = server.records("preRecruitment").size();
        type(rec, R.id.et_recruit_empMname, "");
        rec.findViewById(R.id.btn_Step2).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Please enter Middle Name", ShadowToast.getTextOfLatestToast());
        // Step one's button still existing and step two's date field being absent show the screen
        // did not advance.
        assertNotNull(rec.findViewById(R.id.btn_Step2));
        assertNull(rec.findViewById(R.id.et_doj));
        assertEquals(before, server.records("preRecruitment").size());
    }
}
