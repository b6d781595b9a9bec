/*
 * Fetches the latest reported location of one user, whose id comes in through the launching
 * intent, and shows it as a map marker with a custom info window. onCreate reads the bearer token
 * from the session, then posts the request, while the map fragment loads in parallel. Both
 * onMapReady and the response handler check whether the other has finished, so showLastLocation
 * runs from whichever of them completes second. The response fills dutyList, which the marker code
 * and InfoWindowAdapter2 both read. If the body is the literal "null", a re-login dialog starts
 * BaseAsynLogin, and the result comes back through onTaskCompleted.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.MapViewModel;
import com.lantarel.smarterp.adapters.MgrDutyAdapter;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mgr_EmployeeMapView extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, BaseActivity.OnTaskCompleted {
    /**
     * Read from the "UserId" intent extra and sent as the only POST parameter.
     */
    String ReportingUserId;
    /**
     * Bearer token put in the Authorization header of every request; it stays null if reading the
     * session fails.
     */
    String token;
    SessionManager session;
    /**
     * Rebuilt on every non-null response, but only element 0 is drawn and shown in the info
     * window.
     */
    ArrayList<MapViewModel> dutyList;
    MgrDutyAdapter mgrDutyAdapter;
    ProgressDialog progress;
    /**
     * Null until onMapReady runs, which is how the response handler knows whether it can draw yet.
     */
    private GoogleMap mMap;
    /**
     * Created only when the server answers "null"; onTaskCompleted reads it.
     */
    AlertDialog reLoginAlert;
    String reLoginPassword;
    private Marker marker;
    MapViewModel mapViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__employee_map_view);
        // Must exist before getLastLocationForMapView, which shows it as a spinner.
        progress = new ProgressDialog(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // light status bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Runs before the request so that getHeaders finds the token already set.
        sessionManager();
        // With no connection no request is sent, dutyList stays null and the map opens with no
        // marker.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);

        } else {
            ReportingUserId =getIntent().getStringExtra("UserId");
            getLastLocationForMapView();
        }


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
       if (mapFragment != null) {
           // The callback may arrive before or after the network response; both orders end in
           // showLastLocation.
           mapFragment.getMapAsync(this);
        }

    }

    /**
     * Keeps the map once available, enables zoom controls and listens for info window clicks.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setOnInfoWindowClickListener(this);
        // Covers the case where the response came first and skipped drawing because mMap was still
        // null.
        if (dutyList != null && dutyList.size() > 0) {
            try {
                showLastLocation();
            } catch (Exception ex) {
                // Parse errors from a malformed latlong end here, leaving the map without a
                // marker.
                ex.fillInStackTrace();
            }
        }
    }

    /**
     * Expects latlong as "lat,lng": for example "12.5,77.25" splits into tokens "12.5" and
     * "77.25". With no comma, tokens[1] throws, and a non-numeric part makes parseDouble throw;
     * both callers catch this. Zoom 15 centres the camera on the marker.
     */
    private void showLastLocation() {
        String LatLog = dutyList.get(0).getLatlong();
        String[] tokens = LatLog.split(",");
        LatLng markerLocation = new LatLng(Double.parseDouble(tokens[0]), Double.parseDouble(tokens[1]));
        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(markerLocation ));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(markerLocation)// Sets the center of the map to the marker
                .zoom(15)                   // Sets the zoom
                .build();                  // Creates a CameraPosition from the builder
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Set before showInfoWindow so the popup that opens at once already uses the custom
        // contents.
        mMap.setInfoWindowAdapter(new InfoWindowAdapter2(getApplicationContext()));
        marker.showInfoWindow();
    }

    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Shows a spinner that cannot be cancelled, then queues a form POST. The listeners below parse
     * the reply into dutyList or start the re-login flow.
     */
    public void getLastLocationForMapView() {
        final UrlClass urlClass = new UrlClass(activity);
        String url = urlClass.GetLastLocationById;
        try {
            progress.setMessage("Please Wait....");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        StringRequest mapViewRequest = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("VolleyLocation4MapView ", " Response" + response);
                        try {

                            // Dismissed first so that every branch below runs with the spinner
                            // gone.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            if (response != null) {
                                dutyList = new ArrayList<>();
                                mapViewModel = new MapViewModel();
                                // The body is classified by text: any body containing "Message" is
                                // shown raw as a toast, the exact text "null" means the session
                                // expired, and anything else is parsed as JSON.
                                if (!response.contains("Message") && !response.equals("null")) {
                                    JSONObject obj = new JSONObject(response);
                                    // The "table" member holds the rows as a JSON array, read here
                                    // as a string and parsed again.
                                    String data = obj.getString("table");
                                    JSONArray jsonArray = new JSONArray(data);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // getString throws when any of the six keys is missing,
                                        // which drops the whole list into the catch below.
                                        JSONObject dataobj = jsonArray.getJSONObject(i);
                                        MapViewModel measure = new MapViewModel();
                                        measure.setFullName(dataobj.getString("fullName"));
                                        measure.setMobilePin(dataobj.getString("mobilePin"));
                                        measure.setBatterystatus(dataobj.getString("batterystatus"));
                                        measure.setLatlong(dataobj.getString("latlong"));
                                        measure.setDateTimeIn(dataobj.getString("dateTimeIn"));
                                        measure.setLocation(dataobj.getString("location"));
                                        dutyList.add(measure);

                                    }
                                    if (dutyList.size() > 0) {
                                        String Name = mapViewModel.getLatlong();
                                        // If the map is not ready yet, onMapReady draws the marker
                                        // later from the same dutyList.
                                        if (mMap != null) {
                                            showLastLocation();
                                        }

                                    } else {
                                        Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (response.contains("Message") && !response.equals("null")) {
                                    showToast(response);
                                } else if (response.equals("null")) {
                                    SessionManager sessionManager = new SessionManager(activity);
                                    HashMap<String, String> user = sessionManager.getUserInfo();
                                    String empCode = user.get("empcode");
                                    String compCode = user.get("CompCode");

                                    LayoutInflater inflater = getLayoutInflater();
                                    View alertLayout = inflater.inflate(R.layout.relogin_layout, null, false);
                                    final EditText etPASS = (EditText) alertLayout.findViewById(R.id.et_relogin_password);
                                    final TextInputLayout inputLayoutPassword = alertLayout.findViewById(R.id.til_relogin_Pass);
                                    Button reLoginBtn = (Button) alertLayout.findViewById(R.id.btn_relogin_login);
                                    reLoginAlert = new AlertDialog.Builder(activity).create();
                                    // Reads the typed password and passes it to the login task. A
                                    // blank field also gets a "can't be blank" error and focus.
                                    reLoginBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            reLoginPassword = etPASS.getText().toString();

                                            if (reLoginPassword.isEmpty()) {
                                                if (inputLayoutPassword.getEditText() != null) {
                                                    inputLayoutPassword.getEditText().setError("can't be blank");
                                                    requestFocus(etPASS);
                                                }
                                            }


                                            // This activity, which implements
                                            // BaseActivity.OnTaskCompleted, is handed to the task
                                            // together with the password.
                                            BaseAsynLogin task = new BaseAsynLogin(Mgr_EmployeeMapView.this, reLoginPassword);
                                            task.execute();
                                        }
                                    });
                                    reLoginAlert.setView(alertLayout);
                                    // Cannot be cancelled, so the dialog closes only through
                                    // onTaskCompleted.
                                    reLoginAlert.setCancelable(false);
                                    reLoginAlert.show();
                                }
                            } else {
                                // Reached only when Volley delivers a null body.
                                ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            // Dismissed again because an exception thrown in the listener's first
                            // lines can leave the spinner showing.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged and the spinner hidden; the user
                        // sees no message and the map stays empty.
                        Log.i("ErrorLocation4MapView ", " Response" + error);
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }

                    }
                }
        ) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // With a null token this concatenation sends "Bearer null".
                params.put("Authorization","Bearer " +token );

                return params;
            }

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes these pairs as the form body of the POST.
                Map<String, String> postParam = new HashMap<>();
                postParam.put("ReportingUserId", ReportingUserId);
                return postParam;
            }
        };

        // Queued on the shared VolleySingleton queue rather than a queue owned by this activity.
        VolleySingleton.getInstance(this).addToRequestQueue(mapViewRequest);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onTaskCompleted(String response) {
        Log.i("Aysnc ", " MgrMapView Callback" + response);
        if (response.equals("Token Refreshed")) {
            if (reLoginAlert.isShowing()) {
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " MgrMapView dismissed");
            }
        }
        onBackPressed();
    }

    private void requestFocus(View view) {
        // Forces the keyboard open only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Because getInfoWindow returns null, the Maps library keeps its default window frame and
     * fills it with getInfoContents. The contents always come from dutyList element 0, whichever
     * marker was tapped.
     */
    public class InfoWindowAdapter2 implements GoogleMap.InfoWindowAdapter {
        private Context context;

        public InfoWindowAdapter2(Context context) {
            // Stores the application context rather than the caller's context, and uses it only to
            // get the inflater service.
            this.context = context.getApplicationContext();
        }


        @Override
        public View getInfoContents(Marker marker) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, because the map library places the returned view itself.
            View v = inflater.inflate(R.layout.infowindow, null);
            TextView tvFullName = (TextView) v.findViewById(R.id.tvUserName_map);
            TextView tvBattery = (TextView) v.findViewById(R.id.tvBattery_map);
            TextView tvLocation = (TextView) v.findViewById(R.id.tvLocation_map);
            TextView tvDateTime = (TextView) v.findViewById(R.id.tvDateTime_map);
            // Every time the window is built it reads the current dutyList, so a later response
            // changes what the next popup shows.
            tvFullName.setText(dutyList.get(0).getFullName());
            tvBattery.setText(dutyList.get(0).getBatterystatus());
            tvLocation.setText(dutyList.get(0).getLocation());
            tvDateTime.setText(dutyList.get(0).getDateTimeIn());
            return v;
        }

        @Override
        public View getInfoWindow(Marker marker) {

            return null;
        }
    }


}
