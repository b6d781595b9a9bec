/*
 * Lists fine reports saved on the device while offline, lets the user upload one by tapping it,
 * and can export the whole table to a CSV file. onCreate reads the session, opens the database,
 * counts the rows and attaches the adapter; loadData then fills the shared list and closes the
 * database when it finishes. A tap re-reads that record, and submitFineReport encodes its image
 * and POSTs it with a bearer token. When the reply contains "Success" or "Marked", the row is
 * deleted locally and dropped from the list. The export menu item runs ExportDatabaseCSVTask,
 * which writes every row to FineReporting.csv on external storage.
 */
package com.lantarel.smarterp.activities;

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
import android.util.ArrayMap;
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
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.ShowOfflineFineReportingDataAdapter;
import com.lantarel.smarterp.databases.FineReportingOfflineDatabase;
import com.lantarel.smarterp.models.FineReportingModel;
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

public class ShowFineReportingOfflineDataActivity extends BaseActivity implements ShowOfflineFineReportingDataAdapter.ClickListener {
    Toolbar toolbar;
    RecyclerView recyclerView;
    FineReportingOfflineDatabase fineDB;
    /**
     * Row count read once in onCreate; setRecyclerView and itemClicked use it to choose between
     * the list and the empty-state view.
     */
    long count;
    /**
     * The first list is shared with the adapter and holds every loaded row; the second holds the
     * rows returned for one tapped record id.
     */
    ArrayList<FineReportingModel> surveyModelArrayList,surveySingleList;
    ShowOfflineFineReportingDataAdapter showOfflineDataAdapter;
    /**
     * Only dismissed here, in audit_alert and in onDestroy; the upload spinner is the separate
     * progress field.
     */
    ProgressDialog progressDialog;
    UrlClass urlClass;
    LinearLayout li_no_data;
    private static final String TAG = ShowFineReportingOfflineDataActivity.class.getSimpleName();
    /**
     * Holds the loadData subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    ProgressDialog progress;
    /**
     * Filled by sessionManager; token goes into the Authorization header of each upload.
     */
    String compShortName, userID, userName,token;
    SessionManager session;
    /**
     * Kept as a field because Volley calls getParams later, after submitFineReport returns; each
     * call to submitFineReport overwrites it.
     */
    private String image1Base64;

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
        TextView tv_title = (TextView) toolbar.findViewById(R.id.appBar_title);
        tv_title.setText("Fine Reporting Offline Data");
        /*Dark status bar icons on a light status bar*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        recyclerView = findViewById(R.id.rv_show_residential_data);
        surveyModelArrayList = new ArrayList<>();
        surveySingleList = new ArrayList<>();
        fineDB = new FineReportingOfflineDatabase(this);
        progressDialog = new ProgressDialog(this);
        urlClass = new UrlClass(ShowFineReportingOfflineDataActivity.this);
        li_no_data = (LinearLayout) findViewById(R.id.li_no_data);
        progress = new ProgressDialog(this);
        sessionManager();
        // The database stays open after this block; loadData closes it in onComplete. If opening
        // fails, count stays 0 and the empty view is shown.
        try {//Open the database to fetch total count of record
            fineDB.open();
            count = fineDB.QueryNumEntries();
        } catch (SQLiteException e) {
            Log.i("Residential "," Offline ERROR "+e);
        }
        // Must run after count is read, since it chooses visibility from count, and before
        // loadData, whose completion refreshes this adapter.
        setRecyclerView();
        loadData();//Fetch All Data From table
    }

    @Override
    public void itemClicked(View view, int position, String itemID){
        // With no connection nothing is read or sent; only a toast is shown.
        if (isInternetWorking()) {
            try {
                fineDB.open();
                // The database is opened and closed around this single lookup only. Each returned
                // entry is sent with the same tapped position.
                surveySingleList = fineDB.getSingleRecord(itemID);
                fineDB.close();
                for (int i = 0; i < surveySingleList.size(); i++) {
                    submitFineReport(position,itemID,
                            surveySingleList.get(i).getSiteId(),
                            surveySingleList.get(i).getDateTime(),
                            surveySingleList.get(i).getEmployeeCode(),
                            surveySingleList.get(i).getEmployeeName(),
                            surveySingleList.get(i).getFineAmount(),
                            surveySingleList.get(i).getFineReason(),
                            surveySingleList.get(i).getEmployeeImage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                    showErrorToast(this,e.getLocalizedMessage());
            }
        } else {
            Toast.makeText(this, "Please turn on Internet", Toast.LENGTH_SHORT).show();
        }
        // Uses the count from onCreate, not the current number of rows.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            li_no_data.setVisibility(View.VISIBLE);
        }
    }

    /*Initialize recycler view for show data*/
    private void setRecyclerView(){
        // The adapter gets the same list object that loadData fills, so notifyDataSetChanged is
        // enough to show the loaded rows.
        showOfflineDataAdapter = new ShowOfflineFineReportingDataAdapter(this, surveyModelArrayList,"Residential");
        showOfflineDataAdapter.setClickListener(this);
        recyclerView.setAdapter(showOfflineDataAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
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
        // fromArray takes an array that is already built, so GetrowAll runs on the calling (main)
        // thread; only the emissions move to the io scheduler.
        Observable<FineReportingModel> taskObservable = Observable
                .fromArray(fineDB.GetrowAll().toArray(new FineReportingModel[0]));
        disposable.add(taskObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FineReportingModel>() {
                    @Override
                    public void onNext(FineReportingModel surveyModel) {
                        // The list is reversed after every append. Rows A, B, C give [A], then [B,
                        // A], then [C, A, B].
                        surveyModelArrayList.add(surveyModel);
                        Collections.reverse(surveyModelArrayList);
                        Log.i("onNext",""+surveyModel.get_id());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onError",""+e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                        // The adapter is refreshed once, after all rows have arrived. The database
                        // is closed here, matching the open in onCreate.
                        showOfflineDataAdapter.notifyDataSetChanged();
                        Log.i("onComplete "," Hello ");
                        fineDB.close();
                        Log.i("fineDB "," close ");
                    }
                }));
    }

    public void submitFineReport(int position,String recordId,String SiteId, String DateTime, String employeeCode, String employeeName, String fineAmount, String fineReason, String EmployeeImage) {
        // The spinner cannot be cancelled, so it stays until a response or an error dismisses it.
        progress.setMessage("Please Wait... ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();

        // A null encoding becomes an empty string. The "*fineImg*" marker is always appended, so
        // FineImage is never empty.
        image1Base64 = convert_URI_TO_Images(EmployeeImage);
        if (image1Base64==null)
            image1Base64="";
        image1Base64= image1Base64+"*fineImg*";

        Log.e(TAG, "image1Base64: "+image1Base64 );
        StringRequest submitVolley = new StringRequest(Request.Method.POST, urlClass.submitFineReport,
                response -> {
                    Log.i(TAG, "getEmployeeNameByCode: " + response);
                    try {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        // A body of exactly "null" is shown as a toast. Any other body without
                        // "Success" or "Marked" only dismisses the spinner, and the row stays
                        // stored.
                        if (response != null) {
                            if (!response.equals("null")) {
                                if (response.contains("Success") || response.contains("Marked")) {
                                    // "Success" is checked first, so a body that contains both
                                    // words shows the sync message.
                                    if (response.contains("Success"))
                                    {
                                        showToast("data synced successfully..!!");
                                    }
                                    else
                                    {
                                        showToast("Attendance Already Marked!!");
                                    }
                                    // The local row is deleted only after the server accepts it,
                                    // so a failed upload leaves the record in place for a later
                                    // retry.
                                    fineDB.open();
                                    int t = fineDB.singleDelete(recordId);
                                    Log.e(TAG,"row(s) affected "+t);
                                    fineDB.close();
                                    if (surveyModelArrayList.size()>0)
                                    {
                                        surveyModelArrayList.remove(position);
                                        showOfflineDataAdapter.notifyItemRemoved(position);
                                    }
                                    // When the last item is removed, the screen switches to the
                                    // empty-state view.
                                    if(showOfflineDataAdapter.getItemCount() == 0) {
                                        recyclerView.setVisibility(View.GONE);
                                        li_no_data.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                Toast.makeText(this, "" + response, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
            // On a network or server error the row is kept and the spinner is closed.
            showErrorToast(this,error.getLocalizedMessage());
            Log.i(TAG, "onErrorResponse: " + error);
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields. The image field reads image1Base64 at the moment Volley
                // builds the body.
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("SiteId", SiteId);
                params.put("DateTime", DateTime);
                params.put("FineImage", image1Base64);
                params.put("EmployeeCode",employeeCode);
                params.put("EmployeeName", employeeName);
                params.put("FineAmount", fineAmount);
                params.put("Reason", fineReason);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(submitVolley);
        // 10-second timeout, zero retries and a backoff multiplier of 1.0, so each tap makes
        // exactly one attempt.
        submitVolley.setRetryPolicy(
                new DefaultRetryPolicy(
                        10000,
                        0,
                        1.0f));
    }
    /**
     * Returns a Base64 PNG of the image at the given URI, at half the size that would fit within
     * 1024×1024.
     */
    private String convert_URI_TO_Images(String uri_string) {
        String strEmpImage;
        Uri photo_uri = Uri.parse(uri_string);
        Bitmap bitmap1 = resizeImagebyHeight(photo_uri.toString());
        //Resize Bitmap
        float scale = Math.min(((float) 1024 / bitmap1.getWidth()), ((float) 1024 / bitmap1.getHeight()));
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap1, Math.round(bitmap1.getWidth() * scale/2), Math.round(bitmap1.getHeight() * scale/2), true);
        ByteArrayOutputStream bmStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 50.
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 50, bmStream);
        strEmpImage = Base64.encode(bmStream.toByteArray());
        return strEmpImage;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.duty_offline_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_export_excel) {
            // Counts the rows again into a local variable, so the export check uses the current
            // table rather than the field from onCreate. The database is closed before the task
            // starts; the task uses its own helper.
            try {
                fineDB.open();
                long count = fineDB.QueryNumEntries();
                fineDB.close();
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
     * Shows a non-cancellable message dialog. The title "success" gives a green button; any other
     * title turns the title and the button red.
     */
    public void audit_alert(String title, String message) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        View view = getLayoutInflater().inflate(R.layout.alert_success_audit, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_msg);
        TextView ok_btn = (TextView) view.findViewById(R.id.btn_ok);
        if (title.equals("success")) {
            ok_btn.setBackgroundColor(getResources().getColor(R.color.green_color));
        } else {
            tv_title.setTextColor(getResources().getColor(R.color.red_color));
            ok_btn.setBackgroundColor(getResources().getColor(R.color.red_color));
        }
        tv_title.setText(title);
        tv_message.setText(message);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Every branch only cancels the dialog, and the OK button is the only way to
                    // close it, since setCancelable is false.
                    if (title.equals("success")) {
                        alertDialog.cancel();
                    } else if (title.equals("Alert")) {
                        alertDialog.cancel();
                    } else {
                        alertDialog.cancel();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Reads ComID, UserID and token from the stored session. If this throws, the fields stay null.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserInfo();
            compShortName = user.get("ComID");
            userID = user.get("UserID");
            // Joins company and user id with a slash; for example, ComID "C1" and UserID "7" give
            // "C1/7".
            userName = compShortName + "/" + userID;
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the subscription stops loadData callbacks from touching the adapter after the
        // activity is gone.
        disposable.clear();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Writes every row returned by the helper's raw cursor to a CSV file off the UI thread, then
     * reports the result with a toast.
     */
    public class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
        private final ProgressDialog dialog = new
                ProgressDialog(ShowFineReportingOfflineDataActivity.this);
        FineReportingOfflineDatabase dbhelper;

        // can use UI thread here
        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
            // Each export gets its own helper instance instead of the activity's fineDB.
            dbhelper = new FineReportingOfflineDatabase(ShowFineReportingOfflineDataActivity.this);
        }

        // automatically done on worker thread (separate from UI thread)
        protected Boolean doInBackground(final String... args) {
            // Target folder "SmartERP Offline Data" at the external storage root; it is created,
            // with any parent folders, if it does not exist.
            File dbFile = new File(Environment.getExternalStorageDirectory(), "/SmartERP Offline Data/");

            if (!dbFile.exists()) {
                dbFile.mkdirs();
            }

            File exportDir = dbFile;
            File file = new File(exportDir, "FineReporting.csv");

            try {
                // createNewFile does nothing if the file already exists. FileWriter truncates it,
                // so each export replaces the previous file.
                file.createNewFile();
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                Cursor curCSV = dbhelper.raw();
                // The first line holds the column names. Each row after it holds every column read
                // as a string, in cursor order.
                csvWrite.writeNext(curCSV.getColumnNames());
                while (curCSV.moveToNext()) {
                    String arrStr[] = new String[curCSV.getColumnNames().length];
                    for (int x = 0; x < curCSV.getColumnNames().length; x++) {
                        arrStr[x] = curCSV.getString(x);
                    }
                    csvWrite.writeNext(arrStr);
                }
                csvWrite.close();
                curCSV.close();
                return true;
            } catch (IOException e) {
                // Only IOException becomes false. Any other exception is not caught here.
                return false;
            }
        }

        // can use UI thread here
        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // The result of doInBackground picks the success or failure toast; the progress dialog
            // is closed first in both cases.
            if (success) {
                Toast.makeText(ShowFineReportingOfflineDataActivity.this, "Export successful!"+"\n"+"Excel Saved in SmartERP Offline Data Folder", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ShowFineReportingOfflineDataActivity.this, "Export failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
