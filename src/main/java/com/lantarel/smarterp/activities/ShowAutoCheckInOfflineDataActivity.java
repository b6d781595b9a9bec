/*
 * Lists check-in records saved offline, uploads them one at a time on request, and exports the
 * stored table to a CSV file. onCreate reads the user's session, opens the local database, counts
 * its rows and builds an empty adapter, then loadData fills the adapter through an RxJava observer
 * that closes the database when it completes. Tapping a row reads that record again, posts its
 * fields to the check-in endpoint with Volley using the session's bearer token, and on a success
 * reply deletes the local row and removes it from the list. The export menu item re-counts the
 * rows and, if any exist, starts an AsyncTask that writes every column of the table into a file
 * under the public Downloads folder.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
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
import com.lantarel.smarterp.adapters.ShowOfflineCheckInDataAdapter;
import com.lantarel.smarterp.databases.AutoCheckinOfflineDatabase;
import com.lantarel.smarterp.models.CheckinDBModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ShowAutoCheckInOfflineDataActivity extends BaseActivity implements ShowOfflineCheckInDataAdapter.ClickListener {
    /**
     * progressDialog is created in onCreate and dismissed in audit_alert and onDestroy; progress
     * is only null-checked and dismissed in the Volley error listener.
     */
    ProgressDialog progressDialog, progress;
    RecyclerView recyclerView;
    AutoCheckinOfflineDatabase autoCheckInOfflineDB;
    ShowOfflineCheckInDataAdapter showOfflineDataAdapter;
    /**
     * surveyModelArrayList holds every offline row in reversed read order and backs the adapter;
     * surveySingleList holds the rows returned for one tapped id.
     */
    ArrayList<CheckinDBModel> surveyModelArrayList, surveySingleList;
    String checkInId;
    Toolbar toolbar;
    /**
     * Row total taken once in onCreate; it stays 0 if the query throws, and setRecyclerView uses
     * it to choose between the list and the empty-state layout.
     */
    long count;
    SessionManager session;
    String token;
    UrlClass urlClass;
    LinearLayout li_no_data;
    String compShortName, userID, userName;
    /**
     * Collects the loadData subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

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
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.appBar_title);
        toolbar_title.setText("Auto CheckIn Offline Data");

        // The light status bar flag asks for dark status icons; it exists only from API 23, hence
        // the version check.
        int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }


        recyclerView = findViewById(R.id.rv_show_residential_data);
        surveyModelArrayList = new ArrayList<>();
        surveySingleList = new ArrayList<>();
        autoCheckInOfflineDB = new AutoCheckinOfflineDatabase(this);
        progressDialog = new ProgressDialog(this);

        urlClass = new UrlClass(this);
        li_no_data = findViewById(R.id.li_no_data);
        // Must run before any upload, because the request headers read the token it fills in.
        sessionManager();
        // The database is left open here; loadData reads its rows with this connection and closes
        // it in onComplete.
        try {
            autoCheckInOfflineDB.open();
            count = autoCheckInOfflineDB.QueryNumEntries();
        } catch (SQLiteException e) {
            Log.i("Residential ", " Offline ERROR " + e);
        }
        // setRecyclerView must follow the count query because it picks visibility from count; the
        // adapter starts empty and loadData fills it.
        setRecyclerView();
        loadData();
    }

    @Override
    public void itemClicked(View view, int position, String id) {
        if (isInternetWorking()) {

            try {
                autoCheckInOfflineDB.open();
                // The connection is opened and closed around this single lookup, since loadData's
                // onComplete has already closed the one opened in onCreate.
                surveySingleList = autoCheckInOfflineDB.getSingleRecord(id);
                autoCheckInOfflineDB.close();

                // One POST is sent per row returned for the id; each response listener deletes the
                // same column id and dismisses the same adapter position.
                for (int i = 0; i < surveySingleList.size(); i++) {
                    String latLing = surveySingleList.get(i).getLatlong();
                    String checkinAddress = surveySingleList.get(i).getaddress();
                    String remarks = surveySingleList.get(i).getStatusremarks();
                    String locationDetails = surveySingleList.get(i).getlocationDetails();
                    String time = surveySingleList.get(i).gettime();
                    String battery_Status = surveySingleList.get(i).get_batteryStatus();
                    String data_Status = surveySingleList.get(i).get_dataStatus();
                    String formAction = surveySingleList.get(i).getpunchaction();
                    String versionName = surveySingleList.get(i).getGetVersionName();
                    String deviceDetails = surveySingleList.get(i).getdeviceDetails();
                    String isOffline = surveySingleList.get(i).getIsOffline();
                    String locationStatus = surveySingleList.get(i).getLocationStatus();

                    // position is handed on so the adapter row can be removed once the server
                    // confirms the upload.
                    checkInOnline(position, id, latLing, checkinAddress, remarks, locationDetails, time, battery_Status,
                            data_Status, formAction, versionName, deviceDetails, isOffline, locationStatus);


                }

            } catch (Exception ee) {
                ee.printStackTrace();
                showErrorToast(this, ee.getLocalizedMessage());
            }
        } else {
            Toast.makeText(this, "Please turn on Internet", Toast.LENGTH_SHORT).show();
        }
        // count still holds the onCreate total here; after a successful upload the empty-state
        // switch is done in the response listener from getItemCount.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            li_no_data.setVisibility(View.VISIBLE);

        }
    }

    private void setRecyclerView() {

        // The "Residential" label is passed to the adapter as it stands; the list starts empty and
        // is replaced in loadData's onComplete.
        showOfflineDataAdapter = new ShowOfflineCheckInDataAdapter(ShowAutoCheckInOfflineDataActivity.this, new ArrayList<>(), "Residential");
        showOfflineDataAdapter.setClickListener(this);
        recyclerView.setAdapter(showOfflineDataAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The two checks cover 0 and positive totals; a negative count would leave the layout
        // visibilities untouched.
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
        // getAllrow() runs while this line builds the array, on the calling thread; subscribeOn
        // only moves the emission of the already-read models. An empty table emits nothing and
        // completes at once, so onComplete still runs and closes the database.
        Observable<CheckinDBModel> observable = Observable.fromArray(autoCheckInOfflineDB.getAllrow().toArray(new CheckinDBModel[0]));
        disposable.add(
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<CheckinDBModel>() {
                            @Override
                            public void onNext(@NonNull CheckinDBModel Array_list) {
                                // Rows are appended in the order getAllrow returned them.
                                surveyModelArrayList.add(Array_list);
                                Log.i("onNext", "" + Array_list.getColumnId());
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // After an error onComplete is not called, so the adapter keeps
                                // its empty list.
                                Log.i("onError", "" + e.getLocalizedMessage());

                            }

                            @Override
                            public void onComplete() {
                                // Reversed so the last row read is shown first, e.g. ids 1, 2, 3
                                // become 3, 2, 1; the position later passed to itemClicked refers
                                // to this reversed list.
                                Collections.reverse(surveyModelArrayList);
                                showOfflineDataAdapter.updateList(surveyModelArrayList);
                                showOfflineDataAdapter.notifyDataSetChanged();
                                Log.i("onComplete ", " Hello ");
                                // Closes the connection opened in onCreate.
                                autoCheckInOfflineDB.close();
                                Log.i("checkInDB ", " close ");
                            }
                        })
        );
    }

    /**
     * Builds a form-encoded POST from one stored record; columnId and position are used only by
     * the success listener to delete and dismiss that record.
     */
    public void checkInOnline(int position, String columnId, String LatLng,
                              String address, String dutyRemarks,
                              String locationDetails, String time, String battery_Status,
                              String data_Status, String dutyAction,
                              String versionName, String deviceDetails, String isOffline, String locationStatus) {

        String checkinURL = urlClass.autoCheckin;

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("AutoCheckin ", "Response" + response);

                // A plain substring test: any reply body containing "success" anywhere counts as
                // accepted.
                if (response.contains("success")) {

                    Toast.makeText(ShowAutoCheckInOfflineDataActivity.this, "data synced successfully..!!", Toast.LENGTH_SHORT).show();

                    try {
                        // The local row is deleted only after the server accepts it, so a failed
                        // upload keeps the record for another tap.
                        autoCheckInOfflineDB.open();
                        autoCheckInOfflineDB.singleDelete(columnId);
                        autoCheckInOfflineDB.close();
                    } catch (Exception eS) {
                        eS.printStackTrace();
                    }
                    try {
                        // onItemDismiss is only attempted while the backing list has entries, and
                        // any exception from it is only logged.
                        if (surveyModelArrayList.size() > 0) {
                            showOfflineDataAdapter.onItemDismiss(position);
                        }
                    } catch (Exception eShow) {
                        eShow.printStackTrace();
                    }
                    // The adapter's own count is used after the removal to swap in the empty-state
                    // layout.
                    if (showOfflineDataAdapter.getItemCount() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        li_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other reply is shown as an error and the local record is kept.
                    showErrorToast(ShowAutoCheckInOfflineDataActivity.this, response + "");
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError errorResponse) {
                Log.i("ErrorAutoCheckin", "Response" + errorResponse);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // With the retry policy below, a TimeoutError means the single attempt got no
                // answer within 10 seconds.
                if (errorResponse instanceof TimeoutError) {
                    Toast.makeText(ShowAutoCheckInOfflineDataActivity.this, "Oops.. Timeout error!", Toast.LENGTH_LONG).show();
                } else {
                    showErrorToast(ShowAutoCheckInOfflineDataActivity.this, errorResponse.getLocalizedMessage());
                }
            }
        };

        StringRequest postRequest = new StringRequest(Request.Method.POST, checkinURL,
                responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                // The token comes from sessionManager in onCreate.
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();

                // Keys are the server's form field names and must stay exactly as spelled.
                params.put("time", time);
                params.put("LatLong", LatLng);
                params.put("addresss", address);
                params.put("locationDetails", locationDetails);
                params.put("remark", dutyRemarks);
                params.put("_batteryStatus", battery_Status);
                params.put("_dataStatus", data_Status);
                params.put("punchaction", dutyAction);
                params.put("version", versionName);
                params.put("deviceDetails", deviceDetails);
                params.put("IsOffline", isOffline);
                params.put("LocationStatus", locationStatus);
                return params;
            }

        };
        VolleySingleton.getInstance(this).addToRequestQueue(postRequest);
        // 10000 ms timeout, 0 retries and a 1.0 backoff multiplier, so each upload is tried
        // exactly once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 0, 1.0f));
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

                autoCheckInOfflineDB.open();
                // Counted fresh so the check reflects rows removed by uploads since onCreate.
                long count2 = autoCheckInOfflineDB.QueryNumEntries();
                autoCheckInOfflineDB.close();
                if (count2 > 0) {
                    // The CSV is written off the UI thread; the task shows its own progress
                    // dialog.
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

    public class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Built with the activity as context when the task object is created, before onPreExecute
         * shows it.
         */
        private final ProgressDialog dialog = new ProgressDialog(ShowAutoCheckInOfflineDataActivity.this);
        AutoCheckinOfflineDatabase dbhelper;

        // can use UI thread here
        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
            // The export reads through its own database helper instance rather than the
            // activity's.
            dbhelper = new AutoCheckinOfflineDatabase(ShowAutoCheckInOfflineDataActivity.this);
        }

        // automatically done on worker thread (separate from UI thread)
        protected Boolean doInBackground(final String... args) {


            // mkdirs also creates any missing parent directories of the folder under public
            // Downloads.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/SmartERP Offline Data/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Fixed file name, and FileWriter truncates an existing file, so each export replaces
            // the previous one.
            File file = new File(dir, "AutoCheckinExcel.csv");
            try {
                file.createNewFile();
                Log.e("Excel ", "path: " + file.getAbsolutePath());
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                Cursor curCSV = dbhelper.raw();
                // The first CSV line holds the cursor's column names, so the file mirrors whatever
                // columns raw() selects.
                csvWrite.writeNext(curCSV.getColumnNames());
                while (curCSV.moveToNext()) {
                    // Every column is read as a string, whatever its stored type; a SQL NULL
                    // becomes a null entry in the row.
                    String[] arrStr = new String[curCSV.getColumnNames().length];
                    for (int i = 0; i < curCSV.getColumnNames().length; i++) {
                        arrStr[i] = curCSV.getString(i);
                    }
                    csvWrite.writeNext(arrStr);
                }
                csvWrite.close();
                curCSV.close();
                return true;

            } catch (IOException e) {
                e.printStackTrace();
                // a toast needs the UI thread; this runs on the worker thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorToast(ShowAutoCheckInOfflineDataActivity.this, e.getLocalizedMessage());
                    }
                });
                // Returning false makes onPostExecute show "Export failed" after the error toast.
                return false;
            }
        }

        // can use UI thread here
        protected void onPostExecute(final Boolean success) {
            // The progress dialog is dismissed whether the export succeeded or not.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                Toast.makeText(ShowAutoCheckInOfflineDataActivity.this, "Export successful!\nExcel Saved in SmartERP Offline Data Folder", Toast.LENGTH_SHORT).show();


            } else {
                Toast.makeText(ShowAutoCheckInOfflineDataActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //Alertdialog for audit
    public void audit_alert(String title, String msg) {
        // Shows a custom alert: a title of exactly "success" gives a green OK button, any other
        // title gives red title text and a red button; any showing progressDialog is dismissed
        // first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_success_audit, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        TextView tv_title = alertLayout.findViewById(R.id.tv_title);
        TextView tv_msg = alertLayout.findViewById(R.id.tv_msg);
        TextView btn_ok = alertLayout.findViewById(R.id.btn_ok);

        // equals is case-sensitive, so "Success" takes the red branch.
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
                        alertDialog.cancel();
                    } else {

                        alertDialog.cancel();
                        // A title of "Alert" only cancels the dialog here, the same as any other
                        // non-success title.
                        if (title.equals("Alert")) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialog.setView(alertLayout);
        // Not cancelable, so back press or an outside touch does not close it; only the OK button
        // does.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    //Share Preference method
    private void sessionManager() {
        // Session values are read once; if this throws, the fields stay null and uploads send
        // "Bearer null".
        try {
            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserInfo();
            compShortName = user.get("ComID");
            userID = user.get("UserID");
            // Joins company and user id with a slash, e.g. ComID "ABC" and UserID "42" give
            // "ABC/42".
            userName = compShortName + "/" + userID;
            token = user.get("token");

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes the loadData subscription so its onComplete cannot touch the adapter
        // or database after the activity is gone.
        disposable.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
