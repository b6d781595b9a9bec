/*
 * Drives the app from its launcher entry to the home screen under Robolectric and prints what each
 * screen shows. The package manager's launch intent names the first activity, which is built, made
 * visible and walked by printTexts. The test then fills and submits the login form and builds the
 * activity that login starts from the intent it captured. Last, the home screen's view tree is
 * measured, laid out and drawn at 1080 by 1920 into a bitmap saved as PNG. The steps must run in
 * this order because each screen is built from the intent that the one before it produced.
 */
package com.lantarel.smarterp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): launches the manifest's launcher activity (the login screen) against the ERP server
 * stand-in and prints its texts, signs in as EMP01, prints the texts of the home screen that login opens and saves a
 * picture of it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The launcher is resolved from the package manager rather than named, so the test follows
        // whatever the manifest marks as launcher; getLaunchIntentForPackage returns null when
        // none is declared, and the next line would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the lifecycle through resume, and visible() attaches the window so
        // getDecorView returns a hierarchy that can be walked and drawn.
        Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().visible().get();
        System.out.println("Screen: " + login.getClass().getSimpleName() + " (server " + server.url() + ")");
        printTexts(login.getWindow().getDecorView());

        // sign in as the employee EMP01; login opens the home screen
        type(login, R.id.et_cmpny_id, "LANTAREL");
        type(login, R.id.et_user, "EMP01");
        type(login, R.id.et_password, "emp01pass");
        login.findViewById(R.id.btn_login).performClick();
        // The started activity is only peeked inside the wait, so it stays queued for
        // getNextStartedActivity, which consumes it on the next line.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent opened = shadowOf(login).getNextStartedActivity();
        Context app = RuntimeEnvironment.getApplication();
        // Set before the home screen is built, so this state is already in place while that screen
        // runs its setup.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                .asSubclass(Activity.class), opened).setup().visible().get();
        // The wait ends when no dialog was ever shown or the latest one is closed, so the printed
        // texts and the picture come from the screen itself.
        idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (signed in as EMP01)");
        printTexts(root);
        // An EXACTLY measure and a layout at the bitmap's size give every view a concrete size, so
        // draw fills the whole 1080 by 1920 picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the test run's working directory; if target does not
        // exist, FileOutputStream throws FileNotFoundException.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and skips any view that is not VISIBLE together with its whole
     * subtree. A TextInputLayout prints its hint in brackets. Any other TextView, including
     * buttons and edit fields, prints its text only when that text is non-empty. Because a
     * TextInputLayout is also a ViewGroup, its inner field is still visited, so a filled field
     * shows both its hint and its value.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout) {
            System.out.println("  [" + ((TextInputLayout) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
