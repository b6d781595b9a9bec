/*
 * Robolectric tests of DutyActivity, driven through inherited helpers and a fake server. One test
 * runs a full IN then OUT with selfies and checks the stored records and the previous duty list.
 * Another switches location off during duty and checks that its events are sent, and a third
 * checks that an OUT without an IN stops before the camera. Each test signs in as EMP01 first,
 * since the activity reads its token from the session in onCreate.
 */
package com.lantarel.smarterp.activities;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DutyActivityTest extends SelfieJobTestBase {

    /** Types remarks and kms, presses IN or OUT and takes the selfie. */
    static void mark(DutyActivity duty, int button, String remarks, String kms) throws Exception {
        type(duty, R.id.et_remarks, remarks);
        type(duty, R.id.et_kms, kms);
        duty.findViewById(button).performClick();
        // Taking the photo is what starts the upload, so remarks and kms are typed before it.
        takePhoto(duty);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void inThenOutWithSelfiesShowsTheDayInThePreviousDutyList() throws Exception {
        signIn("EMP01", "emp01pass");
        DutyActivity duty = start(DutyActivity.class, new Intent());

        mark(duty, R.id.btn_in, "Reached Green Park", "12");
        assertTrue(idleUntil(() -> "Duty IN marked successfully".equals(ShadowToast.getTextOfLatestToast())));
        mark(duty, R.id.btn_out, "Leaving for the office", "30");
        assertTrue(idleUntil(() -> "Duty OUT marked successfully".equals(ShadowToast.getTextOfLatestToast())));

        List<Map<String, String>> marks = server.records("duty", "101");
        assertEquals("IN", marks.get(0).get("punchaction"));
        assertEquals("OUT", marks.get(1).get("punchaction"));
        // The OUT carries the id that the IN's follow-up fetch stored, which the server record
        // holds as _id.
        assertEquals("the OUT names its IN", marks.get(0).get("_id"), marks.get(1).get("checkInId"));
        // The record holds a path under the duty images folder rather than the encoded photo that
        // was sent.
        assertTrue(marks.get(0).get("userPhoto").startsWith("~/Images/Duty/"));
        // The label shows the time sent with the OUT, which the session kept after the success.
        assertEquals("OUT - " + marks.get(1).get("time"), ((TextView) duty.findViewById(R.id.tv_out_time)).getText().toString());

        shadowOf(duty).clickMenuItem(R.id.menu_viewAttendance);
        // The menu click only records the intent; the test starts the list screen itself from that
        // intent.
        PreviousDutyDetailsActivity previous = start(PreviousDutyDetailsActivity.class, shadowOf(duty).getNextStartedActivity());
        RecyclerView list = previous.findViewById(R.id.rv_selfieAtten);
        // A single row for the day holds both the IN and the OUT.
        assertTrue(idleUntil(() -> list.getChildCount() == 1));
        View day = list.getChildAt(0);
        assertEquals(marks.get(0).get("time"), text(day, R.id.tv_punchIn));
        assertEquals(marks.get(1).get("time"), text(day, R.id.tv_punchOut));
        assertEquals("Reached Green Park", text(day, R.id.tv_inremark));
        assertEquals("Leaving for the office", text(day, R.id.tv_out_remark));
        assertEquals("12 KM", text(day, R.id.tv_in_km));
        assertEquals("30 KM", text(day, R.id.tv_out_km));
    }

    @Test
    public void locationTurnedOffOnDutySendsItsEvent() throws Exception {
        signIn("EMP01", "emp01pass");
        DutyActivity duty = start(DutyActivity.class, new Intent());
        tap(duty.findViewById(R.id.btn_in));
        takePhoto(duty);
        assertTrue(idleUntil(() -> "Duty IN marked successfully".equals(ShadowToast.getTextOfLatestToast())));

        Context app = RuntimeEnvironment.getApplication();
        // within the shift, whatever the hour of the run
        app.getSharedPreferences("SmartERP", Context.MODE_PRIVATE).edit().putString("checkInT", "00:00").putString("checkOutT", "23:59").commit();
        // Turns GPS off and sends the provider-change broadcast, as the system would when location
        // is switched off.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));

        // one location event (off) and one data event (on)
        assertTrue(idleUntil(() -> server.records("event", "101").size() == 2));
        List<String> actions = new ArrayList<String>();
        for (Map<String, String> event : server.records("event", "101")) {
            actions.add(event.get("punchaction"));
        }
        // The failure message lists every action seen, so a mismatch shows what was actually sent.
        assertTrue(actions.toString(), actions.contains("LOF") && actions.contains("DON"));
    }

    @Test
    public void outWithoutAnInIsRefusedBeforeTheSelfie() throws Exception {
        signIn("EMP01", "emp01pass");
        DutyActivity duty = start(DutyActivity.class, new Intent());

        // No photo is taken here, because the refusal must come straight from the click.
        duty.findViewById(R.id.btn_out).performClick();

        assertEquals("Please Mark In", ShadowToast.getTextOfLatestToast());
        // The camera must never have been launched, since onClick returns before building its
        // intent.
        assertNull(cameraStarted(duty));
    }
}
