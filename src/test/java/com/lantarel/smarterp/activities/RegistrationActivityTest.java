/*
 * Exercises the one-page registration screen and shares two helpers with the recruitment tests.
 * One helper is a fake camera round trip that fills the image file the app created; the other
 * reads the message of the app's custom dialog. The tests fill the same form and submit it. They
 * then check the record on the test server, the validation toast when a name is blank, and
 * recovery when the stored session token is rejected.
 */
package com.lantarel.smarterp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;


import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationActivityTest extends AppTestBase {

    /** Tapping the view starts the camera app, which hands back a photo in the file the app named. */
    static void takePhoto(Activity activity, int viewId) throws Exception {
        // The tap may start other activities for result first, so the loop skips them until it
        // reaches the image capture request.
        tap(activity.findViewById(viewId));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
            started = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        // Any zero-length file in the pictures folder is taken as the camera's target and given a
        // 60 by 80 PNG. Files from earlier photos already hold data and stay untouched.
        for (File f : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) {
            if (f.length() == 0) {
                ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", f);
            }
        }
        // Only the result code matters: the empty result intent carries no image, so the app reads
        // the file it named.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
    }

    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the dialog lacks the message view, so polling
        // with equals never throws.
        TextView msg = dialog == null ? null : dialog.findViewById(R.id.tv_msg);
        return msg == null ? null : msg.getText().toString();
    }

    private RegistrationActivity fillForm() throws Exception {
        signIn("EMP01", "emp01pass");
        RegistrationActivity reg = start(RegistrationActivity.class, new Intent());
        takePhoto(reg, R.id.iv_recruit_user_image);
        takePhoto(reg, R.id.iv_id_proof_1);
        // Three photos are taken: portrait, ID proof and address proof. No other-documents photo
        // is taken, and the first test expects that field to be absent.
        takePhoto(reg, R.id.iv_address_proof_1);
        type(reg, R.id.et_recruit_empFName, "Suresh");
        type(reg, R.id.et_recruit_empMname, "Mohan");
        type(reg, R.id.et_recruit_empLName, "Patil");
        type(reg, R.id.et_recruit_empMobNo, "9876543210");
        type(reg, R.id.et_recruit_empAddress, "5 Hill Road, Pune");
        // The female button is expected to store gender 2.
        reg.findViewById(R.id.rb_female).performClick();
        type(reg, R.id.et_recruit_empAdhar, "123456789012");
        type(reg, R.id.et_recruit_empPan, "ABCDE1234F");
        return reg;
    }

    @Test
    public void registrationIsStoredWithTheTypedDetailsAndPhotos() throws Exception {
        RegistrationActivity reg = fillForm();
        reg.findViewById(R.id.btn_Register).performClick();
        idleUntil(() -> "Employee Added Successfully".equals(latestDialogMessage()));

        assertEquals("Employee Added Successfully", latestDialogMessage());
        // The newest preRecruitment record is the one just sent.
        Map<String, String> rec = server.records("preRecruitment").get(server.records("preRecruitment").size() - 1);
        assertEquals("101", rec.get("_userId"));
        assertEquals("Suresh", rec.get("firstName"));
        assertEquals("Mohan", rec.get("fatherName"));
        assertEquals("Patil", rec.get("lastName"));
        assertEquals("9876543210", rec.get("mobilePIN"));
        assertEquals("5 Hill Road, Pune", rec.get("currentAddress"));
        assertEquals("2", rec.get("gender"));
        assertEquals("123456789012", rec.get("aadharNum"));
        assertEquals("ABCDE1234F", rec.get("pan"));
        assertFalse(rec.get("image").isEmpty());
        assertFalse(rec.get("idProofs").isEmpty());
        assertFalse(rec.get("addressProofs").isEmpty());
        assertNull(rec.get("otherDocs"));
    }

    @Test
    public void missingFirstNameShowsTheMessageAndSendsNothing() throws Exception {
        RegistrationActivity reg = fillForm();
        int before = server.records("preRecruitment").size();
        type(reg, R.id.et_recruit_empFName, "");
        reg.findViewById(R.id.btn_Register).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Please enter First Name", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.records("preRecruitment").size());
        // A rejected submit must leave the button usable so the user can correct the field and
        // submit again.
        assertTrue(reg.findViewById(R.id.btn_Register).isEnabled());
    }

    @Test
    public void expiredTokenAsksForThePasswordThenTheRegistrationGoesThrough() throws Exception {
        RegistrationActivity reg = fillForm();
        int before = server.records("preRecruitment").size();
        // Overwrites the session's token with one the server rejects, so the next submit meets an
        // authentication failure.
        new SessionManager(reg).createLoginSession("no-longer-valid");
        reg.findViewById(R.id.btn_Register).performClick();
        // Waits until the latest dialog is the password prompt, recognised by its password field.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_relogin_password) != null);
        Dialog relogin = ShadowDialog.getLatestDialog();
        ((EditText) relogin.findViewById(R.id.et_relogin_password)).setText("emp01pass");
        relogin.findViewById(R.id.btn_relogin_login).performClick();
        // Once the dialog closes, the count check shows the rejected submit was not replayed;
        // Register must be pressed again.
        idleUntil(() -> !relogin.isShowing());
        assertEquals(before, server.records("preRecruitment").size());

        reg.findViewById(R.id.btn_Register).performClick();
        idleUntil(() -> "Employee Added Successfully".equals(latestDialogMessage()));
        // Index before is exactly the first record added by this test.
        assertEquals("Suresh", server.records("preRecruitment").get(before).get("firstName"));
    }
}
