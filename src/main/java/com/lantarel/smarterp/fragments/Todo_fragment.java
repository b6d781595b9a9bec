/*
 * Shows a dashboard of six task and lead counts, where each card opens the matching screen.
 * onStart and onCreateView call SessionManager() to load the bearer token, and onResume then calls
 * getTodoCounts when a network is connected. getTodoCounts sends an authorised GET and writes the
 * six values from the "table" array into the TextViews. The swipeToRefresh flag is shared between
 * the refresh listener and the response callbacks. When it is true, the swipe spinner shows
 * progress instead of a modal dialog, and the callbacks stop the spinner and clear the flag.
 */
package com.lantarel.smarterp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.Closed_leadsActivity;
import com.lantarel.smarterp.activities.EnquiryActivity;
import com.lantarel.smarterp.activities.Leads;
import com.lantarel.smarterp.activities.Missed_TasksActivity;
import com.lantarel.smarterp.activities.Opportunity;
import com.lantarel.smarterp.activities.TodoList;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.models.Questions;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Todo_fragment extends Fragment {

    SessionManager session;
    String token;
    UrlClass urlClass;
    /**
     * Each card starts its own activity when tapped. The cards hold no data of their own.
     */
    CardView card_today_tasks, card_missed_tasks, card_enquiry, card_leads, card_opportunity, card_closure;

    RecyclerView rv_myFollowups;

    /**
     * These six fields display, in order, the tdTask, msdTask, ldCount, optCount, clCount and
     * tdEnquiry values from the counts response.
     */
    TextView tv_todays_task, tv_missed, tv_leads, tv_opportunity, tv_closure,tv_todo_enquiry;
    EditText etSearch;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This is true only while a swipe-started load is running. getTodoCounts reads it to skip the
     * progress dialog, and the callbacks reset it to false.
     */
    boolean swipeToRefresh = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_main, container, false);

        if (Build.VERSION.SDK_INT >= 23) {
            // light status bar is available from Marshmallow on
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }

        card_today_tasks = (CardView) view.findViewById(R.id.card_today_tasks);
        card_missed_tasks = (CardView) view.findViewById(R.id.card_missed_tasks);
        card_enquiry = (CardView) view.findViewById(R.id.card_enquiry);
        card_leads = (CardView) view.findViewById(R.id.card_leads);
        card_opportunity = (CardView) view.findViewById(R.id.card_opportunity);
        card_closure = (CardView) view.findViewById(R.id.card_closure);

        tv_todays_task = (TextView) view.findViewById(R.id.tv_todo_todaysTask);
        tv_missed = (TextView) view.findViewById(R.id.tv_todo_missed_task);
        tv_leads = (TextView) view.findViewById(R.id.tv_todo_leads);
        tv_opportunity = (TextView) view.findViewById(R.id.tv_todo_opportunity);
        tv_closure = (TextView) view.findViewById(R.id.tv_todo_closure);
        tv_todo_enquiry = (TextView) view.findViewById(R.id.tv_todo_enquiry);

        // The SwipeRefreshLayout must be bound before setOnRefreshListener below, or that call
        // would hit a null field.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_lead_count_dashboard
        );
        urlClass = new UrlClass(getActivity());
        session = new SessionManager(getActivity());
        // Loads the token before the first request. A swipe or onResume may call getTodoCounts,
        // and its getHeaders reads this field.
        SessionManager();


        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // When offline, the spinner started by the gesture is stopped right away
                        // and the flag is cleared, so a later onResume load still shows the
                        // dialog.
                        if (isInternetWorking()) {

                            swipeRefreshLayout.setRefreshing(true);
                            Log.i("SwipeRefresh ", " executed");
                            // The flag must be set before getTodoCounts runs, because it is read
                            // at the start of that call to decide whether to show the blocking
                            // dialog.
                            swipeToRefresh = true;
                            getTodoCounts();


                        } else {
                            Toast.makeText(getActivity(), "Please turn ON Internet..", Toast.LENGTH_SHORT).show();
                            swipeRefreshLayout.setRefreshing(false);
                            Log.i("SwipeRefresh ", " executed false");
                            swipeToRefresh = false;

                        }


                    }
                }
        );

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);


        card_today_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), TodoList.class);
                startActivity(i);

            }
        });

        card_missed_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), Missed_TasksActivity.class);
                startActivity(i);

            }
        });

        card_opportunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), Opportunity.class);
                startActivity(i);

            }
        });
        card_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), Leads.class);
                startActivity(i);

            }
        });

        card_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), EnquiryActivity.class);
                startActivity(i);

            }
        });

        card_closure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), Closed_leadsActivity.class);
                startActivity(i);


            }
        });

        return view;

    }


    @Override
    public void onResume() {
        super.onResume();
        // onStart has already reloaded the token at this point. Passing false shows the fail icon
        // on the no-internet alert.
        if (!isInternetWorking()) {
            ShowAlertDialog(getActivity(),
                    getString(R.string.NoInternetTitle),
                    getString(R.string.NoInternetDescription),
                    false);

        } else {
            getTodoCounts();
        }


    }

    public boolean isInternetWorking() {
        // This returns true if any network reports CONNECTED, which is not a check that the server
        // can be reached.
        return isconnected();

    }

    boolean isconnected() {

        // A null ConnectivityManager or a null network array both lead to false. Otherwise the
        // first network in the CONNECTED state returns true.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null status leaves the dialog without an icon. true uses the success drawable and false
     * the fail drawable.
     */
    public void ShowAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        if (status != null) {
            // Setting alert dialog icon
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        }

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    public void getTodoCounts() {

        // The dialog is always created but shown only for non-swipe loads. Every dismiss path
        // checks isShowing first, so a dialog that was never shown is left alone.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        if (!swipeToRefresh) {
            dialog.setTitle("loading...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlClass.getTodoCounts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("Todo", "success " + response);

                if (response != null) {

                    try {

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // A body that is the literal text "null" skips parsing and is shown in a
                        // toast.
                        if (!response.equals("null")) {
                            JSONObject Jobject = new JSONObject(response);
                            String jsonArrString = Jobject.getString("table");
                            JSONArray jrry = new JSONArray(jsonArrString);

                            // Each row overwrites the same six TextViews, so with several rows the
                            // last row's values remain. With zero rows the texts keep their
                            // previous values.
                            for (int i = 0; i < jrry.length(); i++) {

                                JSONObject table_object = jrry.getJSONObject(i);


                                Questions questions = new Questions();
                                tv_todays_task.setText(table_object.getString("tdTask"));
                                tv_missed.setText(table_object.getString("msdTask"));
                                tv_leads.setText(table_object.getString("ldCount"));
                                tv_opportunity.setText(table_object.getString("optCount"));
                                tv_closure.setText(table_object.getString("clCount"));
                                tv_todo_enquiry.setText(table_object.getString("tdEnquiry"));



                                // Stops the spinner on the first row. The check after the loop
                                // covers the case of an empty array.
                                if (swipeToRefresh) {
                                    // After Success of Web Service setting onRefresh is not true
                                    swipeRefreshLayout.setRefreshing(false);

                                    swipeToRefresh = false;

                                }

                            }

                            // This is reached even when the array is empty, so a swipe with no
                            // rows still stops the spinner.
                            if (swipeToRefresh) {
                                // After Success of Web Service setting onRefresh is not true
                                swipeRefreshLayout.setRefreshing(false);


                                swipeToRefresh = false;
                            }

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }


                            Toast.makeText(getActivity(), " " + response, Toast.LENGTH_SHORT).show();

                            if (swipeToRefresh) {
                                // After Success of Web Service setting onRefresh is not true
                                swipeRefreshLayout.setRefreshing(false);


                                swipeToRefresh = false;

                            }

                        }


                    } catch (Exception ex) {
                        ex.fillInStackTrace();


                        Toast.makeText(getActivity(), "Server Error, Please Try Again sometimes..!!", Toast.LENGTH_SHORT).show();


                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Todo", "Error " + error);

                // Network failures and timeouts show the same toast. Both the dialog and the swipe
                // spinner are then cleared, so whichever one was shown stops.
                Toast.makeText(getActivity(), "Server Error, Please Try Again sometimes..!!", Toast.LENGTH_SHORT).show();

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (swipeToRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The token field is filled by SessionManager(). If that call failed, the header
                // carries whatever value the field already held.
                params.put("Authorization", "Bearer " + token);
                return params;
            }

        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // This sets a 10000 ms timeout with zero retries. A slow server goes straight to
        // onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }


    /**
     * Re-creates the SessionManager and reads the "token" entry. Any exception is swallowed, which
     * leaves token unchanged.
     */
    private void SessionManager() {

        try {
            session = new SessionManager(getActivity());
            token = (String) session.getUserInfo().get("token");
        } catch (Exception ex) {

            ex.fillInStackTrace();

        }
    }

    /**
     * onStart runs before onResume, so the token is refreshed each time the fragment becomes
     * visible and before getTodoCounts is called.
     */
    @Override
    public void onStart() {
        super.onStart();
        SessionManager();
    }
}
