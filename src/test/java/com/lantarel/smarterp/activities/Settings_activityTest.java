/*
 * Opens settings from the home screen's card, turns notifications off and checks the stored
 * preference. It then follows the about and contact entries and starts each screen to check that
 * it opens.
 */
package com.lantarel.smarterp.activities;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;

import org.junit.Test;

import static com.lantarel.smarterp.fragments.DashBoardActivity_newTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Settings_activityTest extends AppTestBase {

    @Test
    public void settingsSwitchesNotificationsOffAndOpensAboutAndContact() throws Exception {
        LeadActivityHome_new home = home("EMP01", "emp01pass");
        home.findViewById(R.id.card_settings).performClick();
        Settings_activity settings = start(Settings_activity.class, shadowOf(home).getNextStartedActivity());

        SwitchCompat notifications = settings.findViewById(R.id.settings_notification_switch);
        // Notifications start switched on, matching the default of true used when the preference
        // is read below.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // The click alone flips the stored flag to false; no save step is needed.
        assertFalse(settings.getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE).getBoolean("OnOROff", true));

        settings.findViewById(R.id.layout2_aboutus).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(Aboutus_activity.class.getName(), about.getComponent().getClassName());
        // Starting each screen from its captured intent checks that it opens without error.
        start(Aboutus_activity.class, about);
        settings.findViewById(R.id.layout4contactus).performClick();
        Intent contact = shadowOf(settings).getNextStartedActivity();
        assertEquals(Contactus_activity.class.getName(), contact.getComponent().getClassName());
        start(Contactus_activity.class, contact);
    }
}
