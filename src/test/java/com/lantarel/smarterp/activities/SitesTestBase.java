package com.lantarel.smarterp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.AppTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the site and new-joiner tests: photos from the gallery, list rows, dialogs. */
abstract class SitesTestBase extends AppTestBase {

    /** The device's clock shows today (Robolectric's starts in 1970), as the screens' date pickers open on it. */
    @Before
    public void clockShowsToday() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** A small real PNG file, as a picture chosen in the gallery. */
    static File png(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The file sits in the app's files directory, so the file Uri handed back below is
        // readable by the app.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Clicks the view that asks for a photo, picks "Choose from Gallery" and answers with the file. */
    static void choosePhoto(Activity activity, View photoView, File file) throws Exception {
        photoView.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Item 1 of the photo dialog is "Choose from Gallery". Reordering the dialog's items
        // breaks every photo step.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the pick request with the file's Uri, as a gallery app would return it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Presses a button of the latest dialog (DialogInterface.BUTTON_POSITIVE, ...). */
    static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs what the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list to show a row whose text contains the given text and returns that row. */
    static View row(RecyclerView list, String text) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final View[] found = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only rows the RecyclerView has laid out are children, so a row scrolled off
                // screen is not found.
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // found[0] stays null if no laid-out row matched.
        return found[0];
    }

    /** All texts shown in a view and its children. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            // A newline after each text keeps neighbouring texts from joining into false matches.
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Starts the screen that the given one opened last, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class name is compared so that a tap that opened another screen fails here, not
        // later.
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to be opened, got " + intent);
        }
        return start(screen, intent);
    }
}
