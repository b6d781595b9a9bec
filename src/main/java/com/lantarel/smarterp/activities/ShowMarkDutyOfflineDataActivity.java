/*
 * Lists mark-duty punches stored offline in DutyOfflineDatabase and uploads them one at a time to
 * the attendance endpoint. onCreate opens the database and counts its rows, builds an empty
 * adapter, and then loadData fills it through an RxJava observable and closes the database when
 * finished. Tapping a row calls itemClicked, which holds back an OUT punch while the list the
 * adapter passes still has an IN with the same check-in id, re-reads the row by id and posts it
 * with dutyOnline. A reply containing "success" deletes the row from the database and from the
 * list. The menu exports the whole table to a CSV file in Downloads through ExportDatabaseCSVTask.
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
import com.lantarel.smarterp.adapters.ShowOfflineDataAdapter;
import com.lantarel.smarterp.databases.DutyOfflineDatabase;
import com.lantarel.smarterp.models.DutyDBModel;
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

public class ShowMarkDutyOfflineDataActivity extends BaseActivity implements ShowOfflineDataAdapter.ClickListener{

    /**
     * Opened in onCreate and closed in loadData's onComplete; every later use reopens and closes
     * it around its own calls.
     */
    DutyOfflineDatabase dutyOfflineDB;
    RecyclerView recyclerView;
    LinearLayout li_no_data;
    Toolbar toolbar;
    SessionManager session;
    /**
     * progressDialog is created in onCreate and dismissed by audit_alert and onDestroy; progress
     * is only null-checked and dismissed in the request callbacks.
     */
    ProgressDialog progress,progressDialog;
    /**
     * surveyModelArrayList collects the rows from loadData and is handed to the adapter;
     * surveySingleList is replaced on each click with the rows read by id.
     */
    ArrayList<DutyDBModel> surveyModelArrayList, surveySingleList;
    ShowOfflineDataAdapter showOfflineDataAdapter;
    UrlClass urlClass;
    /**
     * Row count read once in onCreate and never refreshed after a sync, so later checks of this
     * field see the starting count.
     */
    long count;
    /**
     * Filled by sessionManager; of these, only token leaves the activity, as the bearer header of
     * each upload.
     */
    String userName, compShortName, userID,checkInId,token;

    /**
     * Holds the loadData subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_offline_data);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView mTitle = toolbar.findViewById(R.id.appBar_title);
        mTitle.setText("MarkDuty Offline Data");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        recyclerView=findViewById(R.id.rv_show_residential_data);
        surveyModelArrayList = new ArrayList<>();
        surveySingleList = new ArrayList<>();
        dutyOfflineDB = new DutyOfflineDatabase(this);
        progressDialog = new ProgressDialog(this);
        urlClass = new UrlClass(ShowMarkDutyOfflineDataActivity.this);
        li_no_data=findViewById(R.id.li_no_data);
        // Runs before any upload can start, so token is already set when getHeaders reads it.
        sessionManager();

        // The database must be open before QueryNumEntries and before loadData calls GetrowAll; on
        // SQLiteException count stays 0 and setRecyclerView shows the empty view.
        try {
            dutyOfflineDB.open();
            count = dutyOfflineDB.QueryNumEntries();
        }
        catch (SQLiteException e) {
            Log.i("Residential ", " Offline ERROR " +e);
        }

        // setRecyclerView needs count, and loadData's onComplete updates the adapter created
        // there, so this order is required.
        setRecyclerView();
        loadData();
    }

    @Override
    public void itemClicked(View view, int i, String id, String action, ArrayList<DutyDBModel> surveySingleList, String checkInId) {

        if (isInternetWorking()) {

            boolean b = false;

            // Only OUT punches are checked. Example: if the list holds an IN and an OUT both with
            // check-in id X, tapping the OUT sets b to true and shows "Please sync IN first", so
            // the server gets the IN before the OUT.
            if (action.equals("OUT")) {

                for (DutyDBModel model : surveySingleList) {
                    if (model.getLastCheckInId().equals(checkInId) && model.getPunchaction().equals("IN")) {
                        b = true;
                        break;
                    }
                }
            }

            try {

                if (!b) {
                    dutyOfflineDB.open();
                    // The record is re-read from the database by id instead of taken from the
                    // list; each returned row gets its own POST, all with the same adapter
                    // position i.
                    this.surveySingleList = dutyOfflineDB.getSingleRecord(id);
                    dutyOfflineDB.close();

                    for (int j = 0; j < this.surveySingleList.size(); j++) {

                        dutyOnline(i, id, this.surveySingleList.get(j).getLatlong(), this.surveySingleList.get(j).getStatusremarks(), this.surveySingleList.get(j).getKmsDriven(),
                                this.surveySingleList.get(j).getLocationDetails(), this.surveySingleList.get(j).getBase64imgUserPhoto(), this.surveySingleList.get(j).getTime(), this.surveySingleList.get(j).get_batteryStatus(),
                                this.surveySingleList.get(j).get_dataStatus(), this.surveySingleList.get(j).getPunchaction(), this.surveySingleList.get(j).getGetVersionName(), this.surveySingleList.get(j).getDeviceDetails(),
                                this.surveySingleList.get(j).getLastCheckInId(), this.surveySingleList.get(j).getIsOffline(), this.surveySingleList.get(j).getLocationStatus());
                    }

                } else {
                    Toast.makeText(ShowMarkDutyOfflineDataActivity.this, "Please sync IN first", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                showErrorToast(ShowMarkDutyOfflineDataActivity.this,e.getLocalizedMessage());
            }
        }
        else{
            Toast.makeText(ShowMarkDutyOfflineDataActivity.this, "Please turn on Internet", Toast.LENGTH_SHORT).show();
        }

        // Uses the count from onCreate, so this only hides the list when the database was empty at
        // start.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            li_no_data.setVisibility(View.VISIBLE);
        }
    }

    private void setRecyclerView() {

        // The adapter starts with an empty list; loadData supplies the rows once they have all
        // been emitted.
        showOfflineDataAdapter = new ShowOfflineDataAdapter(ShowMarkDutyOfflineDataActivity.this, new ArrayList<>(), "Residential");
        showOfflineDataAdapter.setClickListener(this);
        recyclerView.setAdapter(showOfflineDataAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ShowMarkDutyOfflineDataActivity.this));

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

        // GetrowAll runs on the calling main thread while this array is built; subscribeOn only
        // moves the emission to the io scheduler, and observeOn delivers each row on the main
        // thread.
        Observable<DutyDBModel> sourceObservable = Observable.fromArray(dutyOfflineDB.GetrowAll().toArray(new DutyDBModel[0]));
        disposable.add(sourceObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DutyDBModel>() {
                    @Override
                    public void onNext(DutyDBModel model) {

                        // Runs on the main thread, so the list is only touched from one thread.
                        surveyModelArrayList.add(model);
                        Log.i("onNext", ""+model.getLastCheckInId());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.i("onError", ""+ throwable.getLocalizedMessage()
                        );
                    }

                    @Override
                    public void onComplete() {
                        // Reverses the order GetrowAll returned: rows A, B, C show as C, B, A. The
                        // adapter gets the list only after every row has arrived.
                        Collections.reverse(surveyModelArrayList);
                        showOfflineDataAdapter.updateList(surveyModelArrayList);
                        showOfflineDataAdapter.notifyDataSetChanged();
                        Log.i("onComplete ", " Hello ");
                        // The database is closed only on completion; onError logs and leaves it
                        // open.
                        dutyOfflineDB.close();
                        Log.i("dutyOfflineDB ", " close ");
                    }

                }));
    }

    public void dutyOnline(final int Position, final String columnId,final String LatLng,final String dutyRemarks, final String kmsDriven,
                           final String locationDetails, final String photoPath, final String time, final String battery_Status,
                           final String data_Status, final String dutyAction, final String versionName, final String deviceDetails,
                           final String lastCheckInId, final String isOffline, String locationStatus) {
        // If reading or scaling the photo throws, userPhoto stays empty and the request is still
        // sent with an empty photo field.
        String userPhoto="";
        try {
            String imgPath = Uri.parse(photoPath).toString();
            Bitmap image = resizeImagebyHeight(imgPath);
            // Fits the longer side to 1024 and then halves both sides. Example: 2048x1536 gives
            // scale min(0.5, 0.667) = 0.5, so w = 512 and h = 384; a 400x300 image gives scale
            // 2.56 and is enlarged to the same 512x384.
            float scale = Math.min(1024 / (float)image.getWidth(), 1024 / (float)image.getHeight()); // Determine the scale.
            int  w = Math.round(scale*image.getWidth()/2);
            int  h = Math.round(scale*image.getHeight()/2);
            Bitmap resizeImg = Bitmap.createScaledBitmap(image, w, h, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 50 here.
            resizeImg.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            userPhoto = Base64.encode(byteArray);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Effectively final copy, so the anonymous getParams can read the photo string.
        String finalUserPhoto = userPhoto;

        StringRequest DutyOnline = new StringRequest(Request.Method.POST, urlClass.markSelfieAtten, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleyDutyOnline ", "Response" + response);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // Success is decided by the substring "success" anywhere in the response body.
                if (response.contains("success")) {

                    Toast.makeText(ShowMarkDutyOfflineDataActivity.this, "data synced successfully..!!", Toast.LENGTH_SHORT).show();
                    try {
                        // The database row is deleted by its id first, and then the matching list
                        // entry is removed at the position captured when the row was clicked.
                        dutyOfflineDB.open();
                        dutyOfflineDB.singleDelete(columnId);
                        dutyOfflineDB.close();
                    }catch (Exception e){
                        e.printStackTrace();
                        showErrorToast(ShowMarkDutyOfflineDataActivity.this,e.getLocalizedMessage());
                    }
                    try {
                        // onItemDismiss is skipped when the activity's list is empty.
                        if(surveyModelArrayList.size() > 0) {
                            Log.e("Offline Duty list ", "onResponse: " + Position);
                            showOfflineDataAdapter.onItemDismiss(Position);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        showErrorToast(ShowMarkDutyOfflineDataActivity.this,e.getLocalizedMessage());
                    }

                        // Shows the empty view once the adapter has no rows left after this
                        // removal.
                        if (showOfflineDataAdapter.getItemCount() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            li_no_data.setVisibility(View.VISIBLE);
                        }
                }
                else {
                    // Any other reply is shown as it came from the server, and the row stays
                    // stored for another try.
                    showErrorToast(ShowMarkDutyOfflineDataActivity.this, "" + response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("ErrorDutyOnline", "Response" + volleyError);
                showErrorToast(ShowMarkDutyOfflineDataActivity.this,volleyError.getLocalizedMessage());
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                showErrorToast(ShowMarkDutyOfflineDataActivity.this, volleyError.getLocalizedMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the session token as a bearer header with each upload.
                HashMap<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields built from the stored row; the keys are the names the attendance
                // endpoint receives, so renaming one changes what the server gets.
                Map<String, String> params = new HashMap<>();
                params.put("time", time);
                params.put("LatLong", LatLng);
                params.put("locationDetails", locationDetails);
                params.put("remark", dutyRemarks);
                params.put("kmsDriven", kmsDriven);

                params.put("userPhoto", finalUserPhoto);
                params.put("_batteryStatus", battery_Status);
                params.put("_dataStatus", data_Status);
                params.put("punchaction", dutyAction);
                params.put("version", versionName);
                params.put("deviceDetails", deviceDetails);
                params.put("checkInId", lastCheckInId);
                Log.i("lastCheckInId", "" + lastCheckInId);
                params.put("IsOffline", isOffline);
                params.put("LocationStatus",locationStatus);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(DutyOnline);
        // 10 second timeout, no retries, and a backoff multiplier of 1, so one timeout goes
        // straight to onErrorResponse.
        DutyOnline.setRetryPolicy(new DefaultRetryPolicy((int) 10000, 0, 1));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.duty_offline_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.action_export_excel){

            try {
                // Reads a fresh count from the database; this local count shadows the field, which
                // is left unchanged.
                dutyOfflineDB.open();
                long count = dutyOfflineDB.QueryNumEntries();
                dutyOfflineDB.close();
                if (count > 0) {
                    // Export only starts when the table has rows.
                    new ExportDatabaseCSVTask().execute();

                } else {
                    Toast.makeText(ShowMarkDutyOfflineDataActivity.this, "No Data to export!", Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // Returns true whether or not the export ran, so the menu click counts as handled.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute runs on the UI thread to show the dialog and create a separate database helper,
     * doInBackground writes the CSV on a worker thread, and onPostExecute dismisses the dialog and
     * reports the result.
     */
    public class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
        private final ProgressDialog dialog = new ProgressDialog(ShowMarkDutyOfflineDataActivity.this);
        DutyOfflineDatabase dbhelper;

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
            dbhelper=new DutyOfflineDatabase(ShowMarkDutyOfflineDataActivity.this);
        }

        @Override
        protected Boolean doInBackground(final String... args) {

            // Files go under the public Downloads directory in their own sub-folder, which is
            // created when missing.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"/SmartERP Offline Data/");

            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The name is fixed, and FileWriter without append truncates, so each export replaces
            // the previous file's contents.
            File file = new File(folder,"MarkDutyExcel" +".csv");

            try {

                file.createNewFile();

                Log.e("Excel ", "path: " +file.getAbsolutePath());
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                Cursor curCSV = dbhelper.raw();
                // The first row holds the column names; each later row holds that record's values
                // in the same column order.
                csvWrite.writeNext(curCSV.getColumnNames());

                while(curCSV.moveToNext()) {
                    String arrStr[] = new String[curCSV.getColumnNames().length];

                    for (int i=0;i<curCSV.getColumnNames().length;i++)
                    {
                        // getString turns each column value into text; a null column is written as
                        // an empty field.
                        arrStr[i]=curCSV.getString(i);
                    }
                    csvWrite.writeNext(arrStr);
                }

                csvWrite.close();
                curCSV.close();
                return true;

            }
            catch (IOException e) {
                e.printStackTrace();
                // a toast needs the UI thread; this runs on the worker thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorToast(ShowMarkDutyOfflineDataActivity.this,e.getLocalizedMessage());
                    }
                });
                // false makes onPostExecute show "Export failed".
                return false;

            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                Toast.makeText(ShowMarkDutyOfflineDataActivity.this, "Export successful!\nExcel Saved in SmartERP Offline Data Folder", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ShowMarkDutyOfflineDataActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dismisses progressDialog first, then shows a custom dialog: a title of "success" gets a
     * green button, any other title gets a red title and button. setCancelable(false) means only
     * the button closes it, and it cancels the dialog for every title.
     */
    public void audit_alert(final String title, String msg){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LayoutInflater factory = getLayoutInflater();
        final View alert_update = factory.inflate(R.layout.alert_success_audit, null);
        AlertDialog alertDialog = new AlertDialog.Builder(ShowMarkDutyOfflineDataActivity.this).create();
        TextView tv_title = alert_update.findViewById(R.id.tv_title);
        TextView tv_msg = alert_update.findViewById(R.id.tv_msg);
        TextView btn_ok = alert_update.findViewById(R.id.btn_ok);

        if(title.equals("success")){
            btn_ok.setBackgroundColor(getResources().getColor(R.color.green_color));
        }
        else {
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
                        if (title.equals("Alert"))
                            ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setView(alert_update);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Reads ComID, UserID and token from the session; userName joins the first two with a slash,
     * so ComID A and UserID 7 give "A/7". If reading the session throws, these fields stay null.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserInfo();
            compShortName = user.get("ComID");
            userID = user.get("UserID");
            userName=compShortName + "/" + userID;
            token=user.get("token");

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes a still-pending loadData subscription so onComplete does not update the adapter
        // after the activity is gone.
        disposable.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
