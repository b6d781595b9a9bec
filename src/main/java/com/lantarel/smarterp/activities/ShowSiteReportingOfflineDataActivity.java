/*
 * Shows site-reporting records saved on the device while offline, uploads a tapped record to the
 * server, and can export every stored row to a CSV file. onCreate opens the offline database,
 * reads the row count and sets up an empty list, then loadData fills the adapter and closes the
 * database, so the database must be open before loadData runs. A tap goes through itemClicked,
 * which re-reads that record by id and passes its fields to siteVisitOnline. A server reply
 * containing "success" deletes the row and removes the list item. The export menu action runs
 * ExportDatabaseCSVTask, which writes a header and all rows through its own database helper.
 */
package com.lantarel.smarterp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.ShowSiteReportingOfflineDataAdapter;
import com.lantarel.smarterp.databases.SiteVisitOfflineDatabase;
import com.lantarel.smarterp.models.SiteVisitDBModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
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

/**
 * Registered as the adapter's click listener in setRecyclerView, so each row tap arrives in
 * itemClicked with the adapter position and the record id.
 */
public class ShowSiteReportingOfflineDataActivity extends BaseActivity implements ShowSiteReportingOfflineDataAdapter.ClickListener {

    RecyclerView recyclerView;
    ShowSiteReportingOfflineDataAdapter showOfflineDataAdapter;
    /**
     * Every stored row, filled by loadData and then reversed, so it lists rows in the opposite
     * order from getallrow.
     */
    ArrayList<SiteVisitDBModel> surveyModelArrayList;
    /**
     * Rows returned by getSingleRecord for the id last tapped; itemClicked posts each one.
     */
    ArrayList<SiteVisitDBModel> surveySingleList;
    SiteVisitOfflineDatabase siteReportingDB;
    /**
     * Only read in the upload callbacks, and each of them checks it for null before dismissing it.
     */
    ProgressDialog progress;
    UrlClass urlClass;
    Toolbar toolbar;
    /**
     * Number of stored rows, read once in onCreate; setRecyclerView and itemClicked use it to
     * choose between the list and the empty-state layout.
     */
    long count;
    SessionManager session;
    String compShortName, userID, token, userName;
    /**
     * Holds the loadData subscription so that onDestroy can cancel it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    LinearLayout li_no_data;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_offline_data);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView tv_name = toolbar.findViewById(R.id.appBar_title);
        tv_name.setText("Site Reporting Offline Data");

        // The light-status-bar flag exists from API 23 on and makes the status-bar icons dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        recyclerView = findViewById(R.id.rv_show_residential_data);
        surveyModelArrayList = new ArrayList<>();
        surveySingleList = new ArrayList<>();
        siteReportingDB = new SiteVisitOfflineDatabase(this);
        progressDialog = new ProgressDialog(this);
        urlClass = new UrlClass(this);

        li_no_data = findViewById(R.id.li_no_data);
        progressDialog = new ProgressDialog(this);
        sessionManager();
        // If opening or counting fails, the error is only logged and count keeps its default of 0,
        // so setRecyclerView shows the empty-state layout.
        try {
            siteReportingDB.open();
            count = siteReportingDB.QueryNumEntries();
        } catch (SQLiteException e) {
            Log.i("Site Reporting ", " Offline ERROR " + e);
        }
        // setRecyclerView must run first so that loadData has an adapter to fill; loadData expects
        // the database to be left open here and closes it when it completes.
        setRecyclerView();
        loadData();
    }

    @Override
    public void itemClicked(View view, int position, String id) {
        // Without a connection nothing is read or sent, and only a toast is shown.
        if (isInternetWorking()) {
            try {
                // The database is opened and closed around the lookup because loadData closed it
                // after the first load.
                siteReportingDB.open();
                surveySingleList = siteReportingDB.getSingleRecord(id);
                siteReportingDB.close();
                for (int i = 0; i < surveySingleList.size(); i++) {
                    // Fields map to siteVisitOnline by position, not by name: getNoReason fills
                    // checkListComments, getEquipment fills equipment and getDataStatus fills
                    // dataUsage. Each row found for the id starts its own request, and all of them
                    // share the same position and id.
                    siteVisitOnline(position, id, surveySingleList.get(i).getCheckintype(),
                            surveySingleList.get(i).getReasonId(), surveySingleList.get(i).getClientSiteId(), surveySingleList.get(i).getmLatLong(),
                            surveySingleList.get(i).getCheckListQusId(), surveySingleList.get(i).getCheckListRes(),
                            surveySingleList.get(i).getNoReason(), surveySingleList.get(i).getEtRemarks(),
                            surveySingleList.get(i).getEquipment(), surveySingleList.get(i).getLocationDetails(),
                            surveySingleList.get(i).getBase64imgUserPhoto(), surveySingleList.get(i).getBase64imgAsset1(),
                            surveySingleList.get(i).getBase64imgAsset2(), surveySingleList.get(i).getBase64imgAsset3(),
                            surveySingleList.get(i).getBase64imgAsset4(), surveySingleList.get(i).getTime(),
                            surveySingleList.get(i).getGetVersionName(), surveySingleList.get(i).getBatteryStatus(),
                            surveySingleList.get(i).getDataStatus(), surveySingleList.get(i).getDeviceDetails(),
                            surveySingleList.get(i).getIsOffline(), surveySingleList.get(i).getLocationStatus());
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast(this, e.getLocalizedMessage());
            }
        } else {
            Toast.makeText(this, "Please turn on Internet", Toast.LENGTH_SHORT).show();
        }
        // Uses the count read in onCreate, not the current adapter size; the upload reply hides
        // the list itself once the adapter is empty.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            li_no_data.setVisibility(View.VISIBLE);
        }
    }

    private void setRecyclerView() {
        // The adapter starts with an empty list, and loadData supplies the rows once they are
        // read.
        showOfflineDataAdapter = new ShowSiteReportingOfflineDataAdapter(this, new ArrayList<>(), "Residential");
        showOfflineDataAdapter.setClickListener(this);
        recyclerView.setAdapter(showOfflineDataAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A negative count matches neither check and leaves both views as the layout sets them.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            li_no_data.setVisibility(View.VISIBLE);
        }
        if (count > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            li_no_data.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // getallrow runs on the calling main thread while the array is built, before subscription.
        // subscribeOn(io) therefore only moves the emission of rows that are already read, and the
        // database must still be open at this point.
        Observable<SiteVisitDBModel> mUserObservable = Observable.fromArray(siteReportingDB.getallrow().toArray(new SiteVisitDBModel[0]));
        disposable.add(mUserObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SiteVisitDBModel>() {
                    @Override
                    public void onNext(SiteVisitDBModel station) {
                        // Rows are only collected here; the adapter is updated once, in
                        // onComplete.
                        surveyModelArrayList.add(station);
                        Log.i("onNext", "" + station.getTime());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error leaves the list empty and the database open, because close
                        // happens only in onComplete.
                        Log.i("onError", "" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Reversal flips getallrow's order before the list is shown; rows read as
                        // A, B, C are shown as C, B, A.
                        Collections.reverse(surveyModelArrayList);
                        showOfflineDataAdapter.updateList(surveyModelArrayList);
                        showOfflineDataAdapter.notifyDataSetChanged();
                        Log.i("onComplete ", " Hello ");
                        siteReportingDB.close();
                        Log.i("siteReportingDB ", " close ");
                    }
                }));
    }

    /**
     * Builds and queues one authenticated POST to urlClass.markAudit for a single offline record.
     * The reply handler uses position and id to delete that row and remove that list item on
     * success.
     */
    public void siteVisitOnline(final int position, final String id, final String checkintypeid, final String reasonId, final String clientSiteId, final String latLong, final String checkListQusId, final String checkListRes, final String checkListComments, final String remarks, final String equipment, final String locationDetails, final String base64imgUserPhoto, final String base64imgAsset1, final String base64imgAsset2, final String base64imgAsset3, final String base64imgAsset4, final String time, final String version, final String batteryStatus, final String dataUsage, final String deviceDetails, final String isOffline, final String locationStatus) {
        // The asset images are joined into one string, each followed by the "*assetImg*" marker.
        // With images only at asset1 and asset3, the value is "A1*assetImg*A3*assetImg*", where A1
        // and A3 are their Base64 texts.
        StringBuilder stringBuffer_assets = new StringBuilder();
        if (base64imgAsset1 != null && !base64imgAsset1.equals("")) {
            try {
                String asset1_image = imagePathToBase64(base64imgAsset1);
                stringBuffer_assets.append(asset1_image);
                stringBuffer_assets.append("*assetImg*");
            } catch (Exception e) {
                e.printStackTrace();
                stringBuffer_assets.append("");
                stringBuffer_assets.append("*assetImg*");
            }
        }
        if (base64imgAsset2 != null && !base64imgAsset2.equals("")) {
            try {
                String asset2_image = imagePathToBase64(base64imgAsset2);
                stringBuffer_assets.append(asset2_image);
                stringBuffer_assets.append("*assetImg*");
            } catch (Exception e) {
                e.printStackTrace();
                stringBuffer_assets.append("");
                stringBuffer_assets.append("*assetImg*");
            }
        }
        if (base64imgAsset3 != null && !base64imgAsset3.equals("")) {
            try {
                String asset3_image = imagePathToBase64(base64imgAsset3);
                stringBuffer_assets.append(asset3_image);
                stringBuffer_assets.append("*assetImg*");
            } catch (Exception e) {
                e.printStackTrace();
                stringBuffer_assets.append("");
                stringBuffer_assets.append("*assetImg*");
            }
        }
        if (base64imgAsset4 != null && !base64imgAsset4.equals("")) {
            try {
                String asset4_image = imagePathToBase64(base64imgAsset4);
                stringBuffer_assets.append(asset4_image);
                stringBuffer_assets.append("*assetImg*");
            } catch (Exception e) {
                e.printStackTrace();
                stringBuffer_assets.append("");
                stringBuffer_assets.append("*assetImg*");
            }
        }


        // Volley delivers both listeners on the main thread, so they can touch the adapter and the
        // views directly.
        StringRequest request = new StringRequest(Request.Method.POST, urlClass.markAudit, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("VolleyMarkSiteVisit ", "Response" + s);
                try {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if (s != null) {
                        // The success test ignores case, while the "expired" test below is
                        // case-sensitive.
                        if (s.toLowerCase().contains("success")) {
                            Toast.makeText(ShowSiteReportingOfflineDataActivity.this,
                                    "data synced successfully..!!", Toast.LENGTH_SHORT).show();
                            try {
                                // The row is deleted before the list item is removed; a failed
                                // delete is only printed, and the item is still removed from the
                                // list.
                                siteReportingDB.open();
                                siteReportingDB.singleDelete(id);
                                siteReportingDB.close();
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                // Removal uses the adapter position captured when the item was
                                // tapped.
                                if (surveyModelArrayList.size() > 0) {
                                    showOfflineDataAdapter.onItemDismiss(position);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (showOfflineDataAdapter.getItemCount() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                li_no_data.setVisibility(View.VISIBLE);
                            }
                        } else if (!s.contains("expired")) {
                            audit_alert("Failure", s);
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }else {
                        audit_alert("Failure", "Server Error, Please try again");
                    }
                } catch (Exception e) {
                    String error = e.getLocalizedMessage();
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    showErrorToast(ShowSiteReportingOfflineDataActivity.this, e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and status codes outside 200–299 arrive here without
                // any delete, so the row stays stored and can be tapped again.
                Log.i("ErrorMarkSiteVisit", "Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                showErrorToast(ShowSiteReportingOfflineDataActivity.this, error.getLocalizedMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token comes from sessionManager; if it was never loaded, string
                // concatenation makes the header read "Bearer null".
                HashMap<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body. ScheduleDate carries the value
                // passed as equipment, the equipment key is sent empty, and assetImg carries the
                // joined asset string built above.
                Map<String, String> params = new HashMap<>();
                params.put("checkintypeid", checkintypeid);
                params.put("ClientSiteId", clientSiteId);
                params.put("ScheduleDate", equipment);
                params.put("LatLong", latLong);
                Log.i("Reporting "," "+latLong);
                params.put("checkListQusId", checkListQusId);
                params.put("checkListRes", checkListRes);
                params.put("checkListComments", checkListComments);
                params.put("remarks", remarks);
                params.put("equipment", "");
                params.put("locationDetails", locationDetails);
                params.put("userImage", base64imgUserPhoto);
                params.put("time", time);
                params.put("version", version);
                params.put("batteryStatus", batteryStatus);
                params.put("dataUsage", dataUsage);
                params.put("deviceDetails", deviceDetails);
                params.put("ReasonId", reasonId);
                params.put("assetImg", stringBuffer_assets.toString());
                params.put("IsOffline", isOffline);

                params.put("LocationStatus", locationStatus);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
        // Sets a 10-second timeout, zero retries and a backoff multiplier of 1, so each tap makes
        // a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
    }

    /**
     * Loads the image through resizeImagebyHeight, scales it to half of a fit inside 1024x1024,
     * and returns the PNG bytes as Base64. For a 2048x1536 bitmap, the scale is min(0.5, 0.667) =
     * 0.5, which gives 2048*0.5/2 by 1536*0.5/2 = 512x384.
     */
    private String imagePathToBase64(String imagePath){
        Uri uri = Uri.parse(imagePath);
        String image_uri = uri.toString();
        Bitmap myBitmap = resizeImagebyHeight(image_uri);
        float scale = Math.min(1024.0f / myBitmap.getWidth(), 1024.0f / myBitmap.getHeight());
        int scaleWidth = Math.round((float) myBitmap.getWidth() * scale / 2);
        int scaleHeight = Math.round((float) myBitmap.getHeight() * scale / 2);
        myBitmap = Bitmap.createScaledBitmap(myBitmap, scaleWidth, scaleHeight, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 50 has no effect on the output.
        myBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        byte[] byteArray = baos.toByteArray();
        return Base64.encode(byteArray);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.duty_offline_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_export_excel) {
            try {
                siteReportingDB.open();
                // A fresh local count, separate from the field, so the check reflects deletions
                // made since onCreate.
                long count = siteReportingDB.QueryNumEntries();
                siteReportingDB.close();

                if (count > 0) {
                    new ExportDatabaseCSVTask().execute();
                } else {
                    Toast.makeText(this, "No Data to export!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the CSV export. onPreExecute and onPostExecute run on the main thread around
     * doInBackground on a worker thread, and the dialog stays shown for the whole export.
     */
    public class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
        SiteVisitOfflineDatabase dbhelper;
        private final ProgressDialog dialog = new ProgressDialog(ShowSiteReportingOfflineDataActivity.this);

        // can use UI thread here
        @SuppressLint("WrongThread")
        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
            // A separate helper instance supplies the cursor for the export, independent of
            // siteReportingDB's open or closed state.
            dbhelper = new SiteVisitOfflineDatabase(ShowSiteReportingOfflineDataActivity.this);
        }

        // automatically done on worker thread (separate from UI thread)
        protected Boolean doInBackground(final String... args) {

            // The target is Downloads/SmartERP Offline Data/SiteReporting.csv. FileWriter without
            // append truncates the file, so each export replaces the previous one.
            File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/" + "SmartERP Offline Data" + "/");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            File file = new File(exportDir, "SiteReporting.csv");
            try {
                file.createNewFile();
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                Cursor curCSV = dbhelper.raw();
                // The first CSV line holds the column names, followed by one line per row with
                // every column read through getString.
                csvWrite.writeNext(curCSV.getColumnNames());
                while (curCSV.moveToNext()) {
                    int columns = curCSV.getColumnNames().length;
                    String[] columnArr = new String[columns];
                    for (int i = 0; i < columns; i++) {
                        columnArr[i] = curCSV.getString(i);
                    }
                    csvWrite.writeNext(columnArr);
                }
                csvWrite.close();
                curCSV.close();
                return true;
            } catch (IOException e) {
                // a toast needs the UI thread; this runs on the worker thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorToast(ShowSiteReportingOfflineDataActivity.this, e.getLocalizedMessage());
                    }
                });
                // Returning false makes onPostExecute show "Export failed" after the error toast.
                return false;
            }
        }

        // can use UI thread here
        protected void onPostExecute(final Boolean success) {
            // The dialog is dismissed before either result toast is shown.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                Toast.makeText(ShowSiteReportingOfflineDataActivity.this, "Export successful!\nExcel Saved in SmartERP Offline Data Folder", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ShowSiteReportingOfflineDataActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dismisses progressDialog, then shows a dialog built from the alert_success_audit layout. A
     * title of exactly "success" gives a green button; any other title, such as the "Failure" used
     * by the upload reply, makes both the title and the button red.
     */
    public void audit_alert(String title, String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View alertLayout = inflater.inflate(R.layout.alert_success_audit, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final TextView tv_title = alertLayout.findViewById(R.id.tv_title);
        TextView tv_msg = alertLayout.findViewById(R.id.tv_msg);
        TextView btn_ok = alertLayout.findViewById(R.id.btn_ok);
        if (title.equals("success")) {
            btn_ok.setBackgroundColor(getResources().getColor(R.color.green_color));
        } else {
            tv_title.setTextColor(getResources().getColor(R.color.red_color));
            btn_ok.setBackgroundColor(getResources().getColor(R.color.red_color));
        }
        tv_title.setText(title);
        tv_msg.setText(msg);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (title.equals("success")) {
                        dialog.cancel();
                    } else {
                        dialog.cancel();
                        if (title.equals("Alert")) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setView(alertLayout);
        // Because the dialog is not cancelable, back presses and outside touches are ignored, and
        // the OK button is the only way to close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reads ComID, UserID and token from SessionManager into fields; getHeaders uses token, and
     * userName joins the first two as "ComID/UserID", for example "ABC/42". On an exception the
     * error is swallowed and the fields stay unset.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserInfo();
            compShortName = user.get("ComID");
            userID = user.get("UserID");
            userName = compShortName + "/" + userID;
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes the loadData observer, so it no longer updates the adapter or closes the
        // database after destroy.
        disposable.clear();
        // Dismissing a dialog that is still showing when the activity is destroyed avoids leaking
        // its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
