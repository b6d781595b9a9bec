/*
 * Checks that when the server rejects the session token that SessionManager holds, the sites
 * screen asks for the password in a re-login dialog. Entering it must replace the token and let
 * the site list load. token() reads the stored user info on every call, so the value before and
 * after the dialog shows whether re-login wrote a new token.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AoneSitesActivityTest extends SitesTestBase {

    private static String token() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserInfo().get("token");
    }

    @Test
    public void anExpiredSessionAsksForThePasswordAndTheSitesLoadWithTheNewToken() throws Exception {
        signIn("EMP01", "emp01pass");
        String expired = token();
        // The token is dropped on the server while the app still holds it, so the screen's next
        // request fails as expired.
        server.dropToken(expired);

        AoneSitesActivity sites = start(AoneSitesActivity.class, new Intent().putExtra("From", "SiteAttendance"));
        // Requiring the password field ties the wait to the re-login dialog and not to just any
        // AlertDialog that is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_relogin_password) != null);
        AlertDialog relogin = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) relogin.findViewById(R.id.et_relogin_password)).setText("emp01pass");
        relogin.findViewById(R.id.btn_relogin_login).performClick();
        idleUntil(() -> !relogin.isShowing());

        assertFalse(relogin.isShowing());
        assertNotEquals(expired, token());
        // The list is refreshed only after the new token is stored, so the row must come from a
        // request that carried that token.
        shadowOf(sites).clickMenuItem(R.id.menu_refresh_site);
        assertTrue(texts(row((RecyclerView) sites.findViewById(R.id.rv_site_list), "Green Park Towers")).contains("12 MG Road"));
    }
}
