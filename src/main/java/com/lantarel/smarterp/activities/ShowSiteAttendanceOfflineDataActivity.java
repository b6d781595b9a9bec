/*
 * Lists site attendance records saved offline in a local SQLite store, lets the user push one
 * record at a time to the server, and can export the whole table to a CSV file. On create it opens
 * the store, counts rows, binds the adapter and loads all rows through an RxJava pipeline. If a
 * row's data is too big to read, it reloads without images and remembers that in isBlobException.
 * Tapping an item reads that row again, turns its '#'-separated image URIs into Base64 PNGs, and
 * posts the fields with a Volley form request carrying the session's bearer token. A reply
 * containing Success or Marked deletes the local row and removes it from the list, while any other
 * reply or error keeps it for a later try.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.bytecode.opencsv.CSVWriter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.ShowOfflineSiteAttendanceDataAdapter;
import com.lantarel.smarterp.databases.SiteAttendanceOfflineDatabase;
import com.lantarel.smarterp.models.SiteAttendanceModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;

public class ShowSiteAttendanceOfflineDataActivity extends BaseActivity implements ShowOfflineSiteAttendanceDataAdapter.ClickListener{

    /**
     * Log tag taken from the class's simple name, used by the sync and image logging below.
     */
    private static final String TAG = ShowSiteAttendanceOfflineDataActivity.class.getSimpleName();
    Toolbar toolbar;
    RecyclerView recyclerView;

    /**
     * Backing list handed to the adapter in setRecyclerView; loadData fills it and the sync reply
     * removes from it, so list positions must stay in step with adapter positions.
     */
    ArrayList<SiteAttendanceModel> surveyModelArrayList;
    /**
     * Replaced on each item click with the result of re-reading that single row from the store.
     */
    ArrayList<SiteAttendanceModel> surveySingleList;
    SiteAttendanceOfflineDatabase siteAttendanceDB;
    ShowOfflineSiteAttendanceDataAdapter showOfflineDataAdapter;

    UrlClass urlClass;
    /**
     * progressDialog is only dismissed by audit_alert and onDestroy; progress is the spinner shown
     * during a sync request.
     */
    ProgressDialog progressDialog, progress;
    LinearLayout li_no_data;

    /**
     * Row count read once in onCreate and used by setRecyclerView and itemClicked to choose
     * between the list and the no-data layout; a failed open leaves it at 0.
     */
    long count;
    SessionManager session;
    String token, compShortName, userID, userName;

    /**
     * Holds the load subscriptions so onDestroy can clear them and stop emissions from reaching
     * the views.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Shared across sync calls: the URI fields hold the last split image paths, and image1Base64
     * ends up holding the combined image payload read by getParams.
     */
    private String image1URI, image2URI, image3URI, image4URI;
    private String image1Base64, image2Base64, image3Base64, image4Base64;
    /**
     * Set when reading all rows throws SQLiteBlobTooBigException; while true, clicks read rows
     * without their image column and the sync sends an empty image payload. It is reset after a
     * successful sync.
     */
    private boolean isBlobException = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_offline_data);

        //-----------------Toolbar------------------------//
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView appBar_title = (TextView) toolbar.findViewById(R.id.appBar_title);
        appBar_title.setText("Site Attendance Offline Data");

        // The light status bar flag (API 23 and up) makes the status icons dark against a light
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        //-----------------Toolbar------------------------//
        recyclerView = findViewById(R.id.rv_show_residential_data);
        surveyModelArrayList = new ArrayList<>();
        surveySingleList=new ArrayList<>();
        siteAttendanceDB = new SiteAttendanceOfflineDatabase(ShowSiteAttendanceOfflineDataActivity.this);
        progressDialog = new ProgressDialog(ShowSiteAttendanceOfflineDataActivity.this);
        urlClass = new UrlClass(ShowSiteAttendanceOfflineDataActivity.this);
        li_no_data = findViewById(R.id.li_no_data);

        progress = new ProgressDialog(this);

        // Loads the token and user identifiers before any sync can run, since getHeaders reads
        // token.
        sessionManager();

        // The store is opened here and left open for loadData, which reads from it; the load's
        // onComplete closes it. If opening fails, count stays 0.
        try {
            siteAttendanceDB.open();
            count = siteAttendanceDB.QueryNumEntries();
        } catch (SQLiteException ex) {
            Log.i("Residential ", " Offline ERROR " + ex);
        }
        // The adapter must exist before loadData runs, because loadData's onComplete notifies it.
        setRecyclerView();
        loadData();
    }

    @Override
    public void itemClicked(View view, int position, String rowId) {
        // Without a working connection nothing is read or sent, and only a toast is shown.
        if (isInternetWorking()) {
            // Mirrors the branch taken by loadData: after a blob-too-big read, the image column is
            // skipped so the row can be read at all, and null is passed as the image list.
            if (isBlobException) {
                try {
                    siteAttendanceDB.open();
                    surveySingleList = siteAttendanceDB.getSingleRecordWithoutImage(rowId);
                    siteAttendanceDB.close();

                    // Each returned row is posted with the same list position; an empty result
                    // sends nothing and no spinner is shown.
                    for (int i = 0; i < surveySingleList.size(); i++) {
                        String _id = surveySingleList.get(i).get_id();
                        String _siteId = surveySingleList.get(i).getSiteId();
                        String _siteName = surveySingleList.get(i).getSiteName();
                        String _attendanceDate = surveySingleList.get(i).getAttendanceDate();
                        String _selectedMonth = surveySingleList.get(i).getSelectedMonth();
                        String _selectedYear = surveySingleList.get(i).getSelectedYear();
                        String _shiftId = surveySingleList.get(i).getShiftType();
                        String _shiftName = surveySingleList.get(i).getShiftName();
                        String superVisorCount = surveySingleList.get(i).getSvCount();
                        String maleStaffCount = surveySingleList.get(i).getMsCount();
                        String femaleStaffCount = surveySingleList.get(i).getFsCount();
                        String tStaffCount=surveySingleList.get(i).getTStaffCount();
                        String _createdAt = surveySingleList.get(i).getCreatedAt();
                        siteAttendanceInOnline(position, _id,_siteId, _siteName, _attendanceDate, _selectedMonth, _selectedYear, _shiftId, _shiftName,
                                superVisorCount, maleStaffCount, femaleStaffCount,tStaffCount,null, _createdAt);
                    }
                } catch (Exception e) {
                    // Any failure while reading the row or preparing the request, including image
                    // decoding, ends up as an error toast here.
                    e.printStackTrace();
                    showErrorToast(ShowSiteAttendanceOfflineDataActivity.this, e.getLocalizedMessage());
                }
            } else {
                try {
                    siteAttendanceDB.open();
                    // The full read includes the attImgs string of '#'-separated image URIs, which
                    // the sync turns into Base64.
                    surveySingleList = siteAttendanceDB.getSingleRecord(rowId);
                    siteAttendanceDB.close();

                    for (int i = 0; i < surveySingleList.size(); i++) {
                        String _id = surveySingleList.get(i).get_id();
                        String _siteId = surveySingleList.get(i).getSiteId();
                        String _siteName = surveySingleList.get(i).getSiteName();
                        String _attendanceDate = surveySingleList.get(i).getAttendanceDate();
                        String _selectedMonth = surveySingleList.get(i).getSelectedMonth();
                        String _selectedYear = surveySingleList.get(i).getSelectedYear();
                        String _shiftId = surveySingleList.get(i).getShiftType();
                        String _shiftName = surveySingleList.get(i).getShiftName();
                        String superVisorCount = surveySingleList.get(i).getSvCount();
                        String maleStaffCount = surveySingleList.get(i).getMsCount();
                        String femaleStaffCount = surveySingleList.get(i).getFsCount();
                        String tStaffCount=surveySingleList.get(i).getTStaffCount();
                        String _createdAt = surveySingleList.get(i).getCreatedAt();
                        String _attImages = surveySingleList.get(i).getAttImgs();

                        siteAttendanceInOnline(position, _id,_siteId, _siteName, _attendanceDate, _selectedMonth, _selectedYear, _shiftId, _shiftName,
                                superVisorCount, maleStaffCount, femaleStaffCount,tStaffCount,_attImages, _createdAt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorToast(ShowSiteAttendanceOfflineDataActivity.this, e.getLocalizedMessage());
                }
            }

        } else {
            Toast.makeText(ShowSiteAttendanceOfflineDataActivity.this, "Please turn on Internet", Toast.LENGTH_SHORT).show();
        }
        // Uses the count from onCreate, so this switches to the no-data layout only when the store
        // was empty at start.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            li_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the adapter to the shared list with a vertical layout manager; the list is still empty
     * here and is filled by loadData. For a non-negative count, exactly one of the two visibility
     * blocks applies.
     */
    private void setRecyclerView() {
        showOfflineDataAdapter = new ShowOfflineSiteAttendanceDataAdapter(ShowSiteAttendanceOfflineDataActivity.this, surveyModelArrayList,
                "Residential");
        showOfflineDataAdapter.setClickListener(ShowSiteAttendanceOfflineDataActivity.this);
        recyclerView.setAdapter(showOfflineDataAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ShowSiteAttendanceOfflineDataActivity.this));

        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            li_no_data.setVisibility(View.VISIBLE);
        }
        if (count > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            li_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Reads every row and emits each one into the backing list. fromArray receives an array that
     * is already built, so the query itself runs on the calling thread before subscribeOn takes
     * effect. That is why a SQLiteBlobTooBigException from GetrowAll surfaces synchronously and
     * can be caught here.
     */
    private void loadData() {
        try {
            Observable observable = Observable.fromArray(siteAttendanceDB.GetrowAll()
                    .<SiteAttendanceModel>toArray(new SiteAttendanceModel[0]));
            // subscribeWith returns the observer, which is a Disposable, so it can be added to the
            // composite; items are delivered on the main thread because they touch the adapter's
            // list.
            disposable.add((Disposable) observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<SiteAttendanceModel>() {
                        @Override
                        public void onNext(SiteAttendanceModel id) {
                            surveyModelArrayList.add(id);
                            // The whole list is reversed after every add, so the order depends on
                            // the count: rows A, B, C give [A], then [B, A], then [C, A, B].
                            Collections.reverse(surveyModelArrayList);
                            Log.i("onNext", "" + id.get_id());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("onError", "" + e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                            // The adapter is notified once, after all rows are in; the store
                            // opened in onCreate is closed here.
                            showOfflineDataAdapter.notifyDataSetChanged();
                            Log.i("onComplete ", " Hello ");
                            siteAttendanceDB.close();
                            Log.i("checkInDB ", " close ");
                        }
                    }));
        } catch (SQLiteBlobTooBigException ex) {
            // The flag is set before reloading so later clicks use the image-less single-row read.
            isBlobException = true;
            Observable observable = Observable.fromArray(siteAttendanceDB.getAllRowExceptImage()
                    .<SiteAttendanceModel>toArray(new SiteAttendanceModel[0]));
            // Drops any subscription held before the fallback one is added.
            disposable.clear();
            disposable.add((Disposable) observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<SiteAttendanceModel>() {
                        @Override
                        public void onNext(SiteAttendanceModel id) {
                            surveyModelArrayList.add(id);
                            Collections.reverse(surveyModelArrayList);
                            Log.i("onNext", "" + id.get_id());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("onError", "" + e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                            showOfflineDataAdapter.notifyDataSetChanged();
                            Log.i("onComplete ", " Hello ");
                            siteAttendanceDB.close();
                            Log.i("checkInDB ", " close ");
                        }
                    }));
        }
    }

    /**
     * Sends one stored record to the server as a form POST and, on an accepted reply, deletes it
     * from the store and from the list at position. The images are prepared first, on the calling
     * thread, into the shared image fields.
     */
    public void siteAttendanceInOnline(int position, final String _id, String _siteId, final String Site_Name, String _attendanceDate,
                                       final String _selectedMonth, String _selectedYear, final String _shiftId, final String shiftName,
                                       final String superVisorCount, final String maleStaffCount, final String femaleStaffCount,final String tStaffCount,
                                       final String attImgs, final String Created_At) {
        // The non-cancelable spinner stays up until the reply or error listener dismisses it.
        progress.setMessage("Please Wait... ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();

        // A null attImgs, which comes from the image-less path, sends an empty SiteImage.
        if(attImgs != null){
            // clear images left over from a previously synced record
            image1Base64 = null;
            image2Base64 = null;
            image3Base64 = null;
            image4Base64 = null;
            //------- Image Capture URI-------//
            String arr[] = attImgs.split("#");
            // Only 1 to 4 paths are handled. With more than four, none of these blocks runs, every
            // slot stays null, and all four end up empty. Each block writes only the slots it
            // uses.
            if (arr.length == 1) {
                image1URI = arr[0];
                image1Base64 = convert_URI_TO_Images(image1URI);
            }
            if (arr.length == 2) {
                image1URI = arr[0];
                image2URI = arr[1];
                image1Base64 = convert_URI_TO_Images(image1URI);
                image2Base64 = convert_URI_TO_Images(image2URI);
            }
            if(arr.length == 3) {
                image1URI = arr[0];
                image2URI = arr[1];
                image3URI = arr[2];
                image1Base64 = convert_URI_TO_Images(image1URI);
                image2Base64 = convert_URI_TO_Images(image2URI);
                image3Base64 = convert_URI_TO_Images(image3URI);
            }
            if (arr.length == 4) {
                image1URI = arr[0];
                image2URI = arr[1];
                image3URI = arr[2];
                image4URI = arr[3];
                image1Base64 = convert_URI_TO_Images(image1URI);
                image2Base64 = convert_URI_TO_Images(image2URI);
                image3Base64 = convert_URI_TO_Images(image3URI);
                image4Base64 = convert_URI_TO_Images(image4URI);
            }

            Log.e(TAG, "image1URI: "+image1URI+"image2URI "+image2URI+"image3URI "+image3URI+"image4URI "+image4URI);
            // Empty slots keep the four-part layout of the payload.
            if(image1Base64 == null){
                image1Base64 = "";
            }if(image2Base64 == null){
                image2Base64 = "";
            }if(image3Base64 == null){
                image3Base64 = "";
            }if(image4Base64 == null){
                image4Base64 = "";
            }

            // Joins the four slots with the *siteImg* separator into image1Base64, which becomes
            // the SiteImage field. Example: attImgs "a#b" gives arr of length 2, slots 3 and 4
            // become empty, and the payload is A*siteImg*B*siteImg**siteImg*, where A and B are
            // the two encodings.
            image1Base64 = image1Base64+"*siteImg*" + image2Base64 +"*siteImg*" +image3Base64+"*siteImg*"+image4Base64;

            Log.e(TAG, "image1Base64: "+image1Base64+"image2Base64 "+image2Base64+"image3Base64 "+image3Base64+"image4Base64 "+image4Base64);
        }else {
            image1Base64="";
        }

        // Reply handling matches on substrings of the raw body rather than parsing it.
        StringRequest sr = new StringRequest(Request.Method.POST, urlClass.MarkMonthlySiteAttendanceApp, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("siteAttendanceInOnline ", "Response" + response);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // Both Success and Marked count as accepted, so an already-marked record is also
                // removed locally. Any other reply leaves the row in the store and in the list.
                if (response.contains("Success") || response.contains("Marked")) {
                    if (response.contains("Success"))
                        showToast("data synced successfully..!!");
                    else {
                        showToast("Attendance Already Marked!!");
                    }
                    // A successful sync clears the flag, so the next click reads rows with their
                    // images again.
                    isBlobException = false;

                    //---------Delete if API Response Success---------------//
                    siteAttendanceDB.open();
                    // The delete uses the row id read from the store, not the list position.
                    int total = siteAttendanceDB.singleDelete(_id);
                    Log.e(TAG, "row(s) affected " + total);
                    siteAttendanceDB.close();
                    //---------Delete if API Response Success---------------//

                    if (surveyModelArrayList.size() > 0) {
                        surveyModelArrayList.remove(position);
                        showOfflineDataAdapter.notifyItemRemoved(position);
                    }
                    // Switches to the no-data layout once the last row has been synced.
                    if (showOfflineDataAdapter.getItemCount() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        li_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorDutyOnline", "Response" + error);
                // The error path keeps the local row so the user can retry; the spinner is
                // dismissed either way.
                showErrorToast(ShowSiteAttendanceOfflineDataActivity.this, error.getLocalizedMessage());

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (error instanceof TimeoutError) {
                    //Time out error
                    Toast.makeText(ShowSiteAttendanceOfflineDataActivity.this, "Oops.. Timeout error!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ShowSiteAttendanceOfflineDataActivity.this, "Something went wrong..pls try again later..!!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SiteId", _siteId);
                params.put("MonthId", _selectedMonth);
                params.put("YearId", _selectedYear);
                params.put("AttendDate", _attendanceDate);
                params.put("ShiftType",_shiftId);
                params.put("ServCatId","0");
                params.put("SvCount",superVisorCount);
                params.put("MsCount",maleStaffCount);
                params.put("FsCount",femaleStaffCount);
                params.put("SiteImage", image1Base64);
                params.put("CreatedAt",Created_At);
                return params;
            }
        };

        // The timeout is 10,000 ms with zero retries, so a slow server produces a TimeoutError
        // rather than a resend.
        VolleySingleton.getInstance(ShowSiteAttendanceOfflineDataActivity.this).addToRequestQueue(sr);
        sr.setRetryPolicy(new DefaultRetryPolicy(1000 * 10,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Loads the image at the given URI through resizeImagebyHeight, scales it to fit a 1024 by
     * 1024 box, halves it, and returns the PNG bytes as Base64. Example: a 2048 by 1536 bitmap
     * gives ratios 0.5 and about 0.667; the smaller, 0.5, is used, and the result is 512 by 384.
     * Smaller images are enlarged too: 400 by 300 uses ratio 2.56 and also ends at 512 by 384.
     */
    private String convert_URI_TO_Images(String uris) {
        Uri image1 = Uri.parse(uris);
        Bitmap fullbmp = resizeImagebyHeight(image1.toString());

        float widthRatio = 1024 / (float) fullbmp.getWidth();
        float heightRatio = 1024 / (float) fullbmp.getHeight();
        float ratio = Math.min(widthRatio, heightRatio);
        int newwidth = Math.round((ratio * fullbmp.getWidth()) / (float) 2);
        int newheight = Math.round((ratio * fullbmp.getHeight()) / (float) 2);
        fullbmp = Bitmap.createScaledBitmap(fullbmp, newwidth, newheight, true);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 50 has no effect on the output.
        fullbmp.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
        byte[] byteImg = byteArrayOutputStream.toByteArray();
        return Base64.encode(byteImg);
    }

    /**
     * Inflates the menu that holds the export action.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.duty_offline_menu, menu);
        return true;
    }

    /**
     * Before exporting, it re-counts rows with its own open and close of the store; the local
     * count shadows the field and does not update it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_export_excel) {
            try {
                siteAttendanceDB.open();
                long count = siteAttendanceDB.QueryNumEntries();
                siteAttendanceDB.close();
                if (count > 0) {
                    // The CSV task runs on a background thread; an empty store only shows a toast.
                    new ExportDatabaseCSVTask().execute();
                } else {
                    Toast.makeText(ShowSiteAttendanceOfflineDataActivity.this, "No Data to export!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable dialog with a title and message. A title equal to success gets a
     * green button; any other title gets a red title and a red button. In every case the button
     * only cancels the dialog, and any open progressDialog is dismissed first.
     */
    public void audit_alert(final String title, final String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        final View textEntryView = getLayoutInflater().inflate(R.layout.alert_success_audit, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        TextView popup_title = textEntryView.findViewById(R.id.tv_title);
        TextView popup_msg = textEntryView.findViewById(R.id.tv_msg);
        TextView popup_btn = textEntryView.findViewById(R.id.btn_ok);
        if (title.equals("success")) {
            popup_btn.setBackgroundColor(getResources().getColor(R.color.green_color));
        } else {
            popup_title.setTextColor(getResources().getColor(R.color.red_color));
            popup_btn.setBackgroundColor(getResources().getColor(R.color.red_color));
        }
        popup_title.setText(title);
        popup_msg.setText(msg);
        popup_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (title.equals("success")) {
                        alertDialog.cancel();
                    } else {
                        alertDialog.cancel();
                        if (title.equals("Alert")) {
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setView(textEntryView);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Reads ComID, UserID and token from the stored session, and forms userName as ComID/UserID.
     * On any failure the fields keep their previous values, which are null on first run.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(this);
            HashMap<String, String> hashMap = session.getUserInfo();
            compShortName = hashMap.get("ComID");
            userID = hashMap.get("UserID");
            userName = compShortName + "/" + userID;
            token = hashMap.get("token");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Clearing the composite disposes the load observers so they stop touching views after
     * destroy.
     */
    public void onDestroy() {
        super.onDestroy();
        disposable.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //---------------- Export Excel----------------//
    public class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
        /**
         * A dialog tied to the activity, shown for the length of the export.
         */
        private final ProgressDialog dialog = new ProgressDialog(ShowSiteAttendanceOfflineDataActivity.this);
        /**
         * A separate store instance from the activity's, created on the UI thread in onPreExecute.
         */
        SiteAttendanceOfflineDatabase dbhelper;

        // can use UI thread here
        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
            dbhelper = new SiteAttendanceOfflineDatabase(ShowSiteAttendanceOfflineDataActivity.this);
        }

        // automatically done on worker thread (separate from UI thread)
        protected Boolean doInBackground(final String... args) {

            // Output goes to a folder under the root of external storage, created along with any
            // missing parents.
            File exportDir = new File(Environment.getExternalStorageDirectory(), "/SmartERP Offline Data/");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            // The file name is fixed, so each export replaces the previous one: createNewFile does
            // nothing if the file exists, and FileWriter without append truncates it.
            File file = new File(exportDir, "SiteAttendance" + ".csv");
            try {
                file.createNewFile();
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                // The first CSV line is the cursor's column names; each following line holds every
                // column of one row, read as a string.
                Cursor curCSV = dbhelper.raw();
                csvWrite.writeNext(curCSV.getColumnNames());
                while (curCSV.moveToNext()) {
                    String[] mySecondStringArray = new String[curCSV.getColumnNames().length];
                    for (int i = 0; i < curCSV.getColumnNames().length; i++) {
                        mySecondStringArray[i] = curCSV.getString(i);
                    }
                    csvWrite.writeNext(mySecondStringArray);
                }
                csvWrite.close();
                curCSV.close();
                return true;
            } catch (IOException e) {
                // Only an IOException yields false; other exceptions are not caught here.
                return false;
            }
        }

        // can use UI thread here
        protected void onPostExecute(final Boolean success) {
            // Runs on the UI thread, dismisses the dialog and reports the outcome with a toast.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                Toast.makeText(ShowSiteAttendanceOfflineDataActivity.this, "Export successful!" + "\n" + "Excel Saved in SmartERP Offline Data Folder", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ShowSiteAttendanceOfflineDataActivity.this, "Export failed", Toast.LENGTH_LONG).show();
            }
        }
    }
    //---------------- Export Excel----------------//
}
