package com.lantarel.smarterp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;


import com.lantarel.smarterp.AppTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** For the jobs that take a photo with the camera: a camera app on the device, its answer, and the network off. */
public abstract class SelfieJobTestBase extends AppTestBase {

    /** The camera app the screen started last, or null if it started none. */
    protected static Intent cameraStarted(Activity screen) {
        Intent camera = null;
        // Drains every started request; the last image-capture intent is kept and the rest are
        // dropped.
        for (ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult(); started != null;
             started = shadowOf(screen).getNextStartedActivityForResult()) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
                camera = started.intent;
            }
        }
        return camera;
    }

    /** The camera the screen opened writes a small JPEG into the file it was given and returns OK. */
    protected static void takePhoto(Activity screen) throws Exception {
        Intent camera = cameraStarted(screen);
        // This is null if the screen started no camera. The file is written under the pictures
        // folder with the last path segment of the URI, so the URI must name a file directly in
        // that folder.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // The filled square keeps the picture from being one flat colour.
        image.getGraphics().fillRect(8, 8, 32, 24);
        ImageIO.write(image, "jpg", new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    protected static void networkOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the default network flag changes; the individual NetworkInfo states stay as they
        // are.
        shadowOf(cm).setDefaultNetworkActive(false);
    }

    protected static void networkOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(true);
    }
}
