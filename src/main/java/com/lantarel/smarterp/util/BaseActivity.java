/*
 * Base screen class whose helpers subclasses call: messages and dialogs, checks on network,
 * location and mock-location settings, device and server clock text, version text, photo
 * compression with a date stamp, and permission and auto-start prompts. The clock helpers share
 * two patterns, so device and server values print in the same shape. BaseAsynLogin follows
 * AsyncTask order. onPreExecute shows a blocking dialog and reads the saved session,
 * doInBackground calls the token endpoint, and onPostExecute saves a new token and tells the
 * screen through OnTaskCompleted.
 */
package com.lantarel.smarterp.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantarel.smarterp.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import id.zelory.compressor.Compressor;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    // The screen itself; set here (not in onCreate) so that subclass field initializers can use it too
    public Activity activity = this;

    /**
     * Indexed directly by Calendar.DAY_OF_MONTH, which runs from 1 to 31, so each position equals
     * its day number: day 22 gives "22nd" and day 13 gives "13th".
     */
    public String[] suffixes =
            //    0     1     2     3     4     5     6     7     8     9
            {"0th", "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th",
                    //    10    11    12    13    14    15    16    17    18    19
                    "10th", "11th", "12th", "13th", "14th", "15th", "16th", "17th", "18th", "19th",
                    //    20    21    22    23    24    25    26    27    28    29
                    "20th", "21st", "22nd", "23rd", "24th", "25th", "26th", "27th", "28th", "29th",
                    //    30    31
                    "30th", "31st"
            };

    /**
     * getDeviceTime and getInternetTime share this pattern: two-digit day, short month name,
     * two-digit year, then 24-hour hours and minutes.
     */
    private static final String TIME_FORMAT = "dd MMM yy HH:mm";
    /**
     * The two today-date helpers share this pattern, which has a four-digit year and no time.
     */
    private static final String DATE_FORMAT = "dd MMM yyyy";

    /**
     * BaseAsynLogin calls this with the text "Token Refreshed" once a new token has been saved.
     */
    public interface OnTaskCompleted {
        void onTaskCompleted(String result);
    }

    /* Toasts and dialogs */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Despite its name, this shows a dialog rather than a toast, with one OK button that calls
     * okListener; the button closes the dialog even when okListener is null.
     */
    public void showToast(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okListener);
        alertDialog.show();
    }

    /**
     * Shows a long toast on the given context, which may be a different screen from this one.
     */
    public void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * status picks the icon: null shows none, true shows the success drawable and false the fail
     * drawable. The OK listener is empty because the button closes the dialog by itself.
     */
    public void ShowAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        if (status != null)
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /* Connection Handler */
    public boolean isInternetWorking() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (NetworkInfo networkInfo : networkInfos) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both the network and the GPS providers must be on; if either is off, or there is no location
     * service, the result is false.
     */
    public boolean checkLocationEnable() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkEnabled && gpsEnabled;
    }

    /* Date and time */
    public String getDeviceTime() {
        // Uses the phone's own clock and default locale, so month names follow the device
        // language.
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date());
    }

    public String getDeviceTodayDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date());
    }

    // Time of the ERP server (the Date header of its answer); null when it can't be had
    public String getInternetTime() {
        // This blocks on a network request for up to the timeouts in getServerDate, so it belongs
        // off the main thread.
        Date date = getServerDate();
        return date == null ? null : new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * This is the server-clock counterpart of getDeviceTodayDate and returns null in the same
     * cases as getInternetTime.
     */
    public String getInternetTodayDate() {
        Date date = getServerDate();
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * Sends a HEAD request, so only headers come back, and reads the reply's Date header. The URL
     * comes from the erp.server system property, with a built-in default. A missing header
     * (reported as 0) or any URL or I/O error gives null.
     */
    private Date getServerDate() {
        HttpURLConnection connection = null;
        try {
            // same setting as UrlClass
            URL url = new URL(System.getProperty("erp.server", "https://erp-server.example/"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            // Connecting and reading get five seconds each, so an unreachable server costs about
            // ten seconds at most.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // This forces the request to be sent and the headers to be read before getDate. The
            // status code is ignored, so an error reply that carries a Date header still yields a
            // time.
            connection.getResponseCode();
            long serverTime = connection.getDate();
            return serverTime > 0 ? new Date(serverTime) : null;
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block runs on every path, including both returns and the catch, so an
            // opened connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Puts "v" in front of the installed versionName; if the package lookup fails, the fixed text
     * "v0.0" is returned instead.
     */
    public String GetVersionName() {
        try {
            PackageInfo packageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return "v" + packageinfo.versionName;
        } catch (Exception e) {
            return "v0.0";
        }
    }

    /* Compress a photo and stamp the current date on it */
    public Bitmap resizeImagebyHeight(String path) {
        File compressedImage = new File(path);
        try {
            compressedImage = new Compressor(this)
                    .setMaxWidth(350)
                    .setMaxHeight(350)
                    .setQuality(85)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(new File(path));
        } catch (IOException e) {
            // If compression fails, compressedImage still points at the original file, so the
            // uncompressed photo is the one that gets stamped.
            e.printStackTrace();
        }
        Bitmap image = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
        // decodeFile gives an immutable bitmap, so a mutable ARGB_8888 copy is made for the Canvas
        // to draw on.
        Bitmap alteredBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(alteredBitmap);
        Calendar c = Calendar.getInstance();
        String suffix = suffixes[c.get(Calendar.DAY_OF_MONTH)];

        // The leading space separates the ordinal from the month, so day 3 produces "3rd" followed
        // by the month abbreviation, a comma, the year and the time.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(" MMM,yyyy HH:mm:ss");
        String formattedDate = sdf.format(new Date());
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.yellow));
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        Rect bounds = new Rect();
        // This first measurement happens before the text size is set and covers the first
        // formattedDate.length() characters of the combined text; only its height is used, to
        // place the baseline.
        paint.getTextBounds(suffix + formattedDate, 0, formattedDate.length(), bounds);
        // The baseline goes one measured text height above the bottom edge, and drawText then
        // moves it 10 pixels lower.
        int y = alteredBitmap.getHeight() - bounds.height();
        paint.setTextSize(10f);
        paint.setStrokeWidth(8);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // This second measurement covers the whole stamp at size 10. For example, on a
        // 350-pixel-wide bitmap a 120-pixel stamp gives width 125, so drawing starts at x = 225
        // and ends about 5 pixels short of the right edge.
        paint.getTextBounds(suffix + formattedDate, 0, suffix.length() + formattedDate.length(), bounds);
        int width = bounds.width() + 5;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(suffix + formattedDate, canvas.getWidth() - width, y + 10, paint);
        return alteredBitmap;
    }

    /**
     * Nothing happens when view is null or there is no input service; view only supplies the
     * window token.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // "1" when mock locations are allowed on the device, else "0"
    @SuppressWarnings("deprecation")
    public String IsSnoofing(Context context) {
        String mockLocation = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        // A missing setting comes back as null and counts as not allowed.
        return (mockLocation == null || mockLocation.equals("0")) ? "0" : "1";
    }

    // Ask for the permissions the login screen needs (location, phone state)
    public void checkLoginPermission(Activity activity) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        // Only permissions that are not yet granted are collected, so an app that holds all three
        // sees no prompt.
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The given activity's onRequestPermissionsResult receives request code 1 later; this
            // call returns before the user answers.
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[0]), 1);
        }
    }

    // Open the vendor's auto-start settings, on phones whose vendor stops background work
    public void checkAutoStart(Context context) {
        // Lowercasing with Locale.ROOT keeps the match independent of the device language, so any
        // capitalisation of a maker name matches the lowercase strings below.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        Intent intent = new Intent();
        if (manufacturer.equals("xiaomi")) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if (manufacturer.equals("oppo")) {
            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        } else if (manufacturer.equals("vivo")) {
            intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        } else if (manufacturer.equals("letv")) {
            intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        } else if (manufacturer.equals("honor")) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        } else {
            // Makers not listed get no screen, and the method returns without opening anything.
            return;
        }
        try {
            // Checking for a matching activity first avoids starting a component that this phone
            // does not have; any other failure is printed and ignored.
            if (!context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Sign in again with the saved company and employee code and the password typed in the re-login dialog */
    @SuppressLint("StaticFieldLeak")
    public class BaseAsynLogin extends AsyncTask<Void, String, Void> {
        private final Activity context;
        private final String password;
        /**
         * This is null unless the activity passed in implements OnTaskCompleted; in that case a
         * successful refresh is saved without telling anyone.
         */
        private OnTaskCompleted taskCompleted;
        private SessionManager sessionManager;
        private ProgressDialog pDialog;
        private String url, loginId;
        /**
         * Holds the raw reply of ValidateUser, written on the worker thread and read in
         * onPostExecute; AsyncTask makes this hand-over visible across the two threads.
         */
        private String status = null;

        public BaseAsynLogin(Activity activity, String password) {
            this.context = activity;
            this.password = password;
            if (activity instanceof OnTaskCompleted) {
                this.taskCompleted = (OnTaskCompleted) activity;
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is non-cancelable, so the user cannot dismiss it while the sign-in runs.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            sessionManager = new SessionManager(context);
            HashMap<String, String> userInfo = sessionManager.getUserInfo();
            // The login id is the company code, a slash, then the employee code: CompCode "AB" and
            // empcode "1001" give "AB/1001". A key absent from the map shows up as the text
            // "null".
            loginId = userInfo.get("CompCode") + "/" + userInfo.get("empcode");
            url = new UrlClass(context).getToken;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This runs on the worker thread, and only the reply text is kept for onPostExecute.
            status = new Utility(context).ValidateUser(url, loginId, password);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is closed first so it does not stay up on any of the paths below.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (status == null) {
                // With no reply, the session is left as it was and nothing is shown.
                return;
            }
            try {
                // This is a plain substring test, so any reply mentioning access_token gets parsed
                // as JSON. If the parse or the key lookup fails, the JSONException is printed and
                // neither the session nor the callback is touched.
                if (status.contains("access_token")) {
                    String token = new JSONObject(status).getString("access_token");
                    sessionManager.createLoginSession(token);
                    if (taskCompleted != null) {
                        taskCompleted.onTaskCompleted("Token Refreshed");
                    }
                } else {
                    // Any other reply is shown to the user as it is, through this activity's short
                    // toast.
                    showToast(status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
