package com.lantarel.smarterp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.lantarel.smarterp.activities.LoginActivity;
import com.lantarel.smarterp.services.TestWorkManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import erpserver.ErpServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the job tests: the ERP server stand-in, sign-in through the login screen, and idling the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ErpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ErpServer.start();
        // Set before any test runs, so it is in place when the first screen is built.
        System.setProperty("erp.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The user has granted what the app asks for at start; WorkManager runs as its provider starts it on a device. */
    @Before
    public void setUpHost() throws Exception {
        // Runs before each test, so every test starts with its own WorkManager.
        TestWorkManager.init();
        // FileProvider keeps the folders it resolved in a static cache; each test has an app and folders of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // a camera app answers the screens' photo intents
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        // Only names to resolve the intent against; no such app runs in the test.
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Granted up front, so the screens' permission checks pass without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** Idles the main looper, letting its clock run, until done holds or about 20 s have passed. */
    protected static boolean idleUntil(Callable<Boolean> done) throws Exception {
        // At most 400 rounds: 40 s of looper time but only about 10 s of real time; the real sleep
        // gives the server's replies on other threads time to arrive.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // Returns the final check instead of failing, so the caller decides what a timeout means.
        return done.call();
    }

    /** Items of a dropdown or list, -1 while the screen has not given it its adapter yet. */
    protected static int items(AdapterView<?> view) {
        // -1 tells a list not yet bound apart from an empty one, which gives 0.
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    /**
     * A wrong id throws NullPointerException, a non-EditText ClassCastException.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the credentials into a new login screen and presses Login. */
    protected static LoginActivity login(String company, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_cmpny_id, company);
        type(login, R.id.et_user, user);
        type(login, R.id.et_password, password);
        // Only clicks; the caller must idle the looper for the login reply.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in through the login screen and returns the intent of the screen it opened. */
    protected static Intent signIn(String user, String password) throws Exception {
        final LoginActivity login = login("LANTAREL", user, password);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The wait only peeks, so the started intent is still there for getNextStartedActivity,
        // which consumes it.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts a job's screen the way the app opens it, with the intent's extras, and shows it. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // The class name is set on the given intent itself, so it opens this screen with the
        // extras it carries.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClassName("com.lantarel.smarterp", screen.getName()));
        return controller.setup().visible().get();
    }

    /** Clicks a view as a user can: it is shown on the screen and has a size. */
    protected static void tap(View view) {
        // Idles first, so pending layout and posted work are done before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // performClick alone would also click a hidden or zero-size view; these asserts keep a
        // test from passing that way.
        assertTrue(view + " is shown", view.isShown());
        assertTrue(view + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }
}
