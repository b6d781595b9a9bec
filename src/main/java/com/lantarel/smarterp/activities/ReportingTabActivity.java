/*
 * Hosts the first step of site reporting as two tabs, scheduled sites and online site search, and
 * refreshes the local activity and question table on start when online. A fragment can register a
 * ClickListener through setClickListener; it is called each time the pager moves to the search tab
 * at position 1. syncActivityQuestions sends a GET with the session's bearer token, parses the
 * "table" rows into Questions and replaces all of ReasonsDatabase with them. A network error, or a
 * parse error before the delete, is only logged and leaves the stored rows as they were.
 */
package com.lantarel.smarterp.activities;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.ReasonsDatabase;
import com.lantarel.smarterp.fragments.SearchSiteOnlineFragment;
import com.lantarel.smarterp.models.Questions;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Site reporting, step 1: the day's scheduled sites and the online site search, as two tabs. */
public class ReportingTabActivity extends BaseActivity {

    /** Told when the search tab is shown. */
    public interface ClickListener {
        void itemClicked();
    }

    Toolbar toolbar;
    /**
     * Holds at most one listener; a later setClickListener replaces the earlier one, and null
     * turns the callback off.
     */
    ClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporting_tab);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        title.setText("Site Reporting");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        ViewPager viewPager = findViewById(R.id.viewpager_reporting);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Added first, so scheduled sites is position 0 and search is position 1, the index
        // onPageSelected checks.
        adapter.addFrag(new ScheduleReportingActivity(), "Scheduled Sites");
        adapter.addFrag(new SearchSiteOnlineFragment(), "Search Site");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires only on a change of selected page, so nothing is called when no fragment
                // has registered a listener yet.
                if (position == 1 && clickListener != null) {
                    clickListener.itemClicked();
                }
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs_reporting);
        tabLayout.setupWithViewPager(viewPager);

        // steps 2 and 3 read the activities and their questions from ReasonsDatabase
        if (isInternetWorking()) {
            // Without a connection no sync is attempted, and the database keeps what an earlier
            // sync stored.
            syncActivityQuestions();
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Replaces ReasonsDatabase with the server's activities and questions (the dashboard's ReasonList). */
    private void syncActivityQuestions() {
        // The token is read once when the request is built and captured by getHeaders below.
        final String token = new SessionManager(activity).getUserInfo().get("token");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, new UrlClass(activity).getReasons,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("VolleyReasonList ", "Response" + response);
                        try {
                            // All four keys are read with getString, so a row missing any of them
                            // throws before the database is opened and the old records remain.
                            JSONArray tableArray = new JSONObject(response).getJSONArray("table");
                            ArrayList<Questions> reasonList = new ArrayList<>();
                            for (int i = 0; i < tableArray.length(); i++) {
                                JSONObject row = tableArray.getJSONObject(i);
                                Questions list = new Questions();
                                list.setReasonId(row.getString("activityId"));
                                list.setReasonName(row.getString("activityName"));
                                list.setQuestionId(row.getString("questionId"));
                                list.setQuestionName(row.getString("questionName"));
                                reasonList.add(list);
                            }
                            ReasonsDatabase questionsDatabase = new ReasonsDatabase(activity);
                            questionsDatabase.open();
                            // Delete then insert replaces the table wholesale, so an empty "table"
                            // array leaves the database empty.
                            questionsDatabase.deleteAllRecords();
                            questionsDatabase.insertRecord(reasonList);
                            questionsDatabase.close();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("VolleyErrorReasonList ", "Response" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        // The request runs asynchronously and onCreate returns first, so a later step opened
        // quickly may still read the previous records.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * addFrag appends a fragment and its tab title at the same index of two parallel lists;
     * getItem and getPageTitle read them back by position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
