/*
 * Shows a searchable list of reasons read from the local ReasonsDatabase, and passes the site id
 * and scheduled date from the launching intent into every list adapter it creates. onCreate loads
 * all reasons once and shows them. Only when that list is non-empty does it attach a text watcher.
 * On each keystroke the watcher filters the same full list by reason name and swaps in a new
 * adapter. The search key on the keyboard only hides the keyboard.
 */
package com.lantarel.smarterp.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.ActivityListAdapter;
import com.lantarel.smarterp.databases.ReasonsDatabase;
import com.lantarel.smarterp.models.Questions;
import com.lantarel.smarterp.util.BaseActivity;

import java.util.ArrayList;

public class SiteReporting_Step2 extends BaseActivity {

    String siteId, ScheduledDate;

    Toolbar toolbar;

    ActivityListAdapter activityListAdapter;

    RecyclerView rv_sites_list;

    ArrayList<Questions> getReasons;

    ReasonsDatabase questionsDatabase;
    EditText search;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_reporting_step2);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView toolbar_title = toolbar.findViewById(R.id.appBar_title);
        toolbar_title.setText("Site Reporting");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        rv_sites_list= findViewById(R.id.rv_activity_list);
        getReasons = new ArrayList<>();
        // The database is opened, read and closed inside one try block below, so no connection
        // stays open after onCreate.
        questionsDatabase = new ReasonsDatabase(SiteReporting_Step2.this.activity);

        search=findViewById(R.id.etSearch_activity_list);

        // Without extras, siteId and ScheduledDate stay null and are handed to the adapters as
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            siteId = extras.getString("SiteId");
            ScheduledDate = extras.getString("ScheduledDate");
        }

        // If opening or reading throws, getReasons keeps the empty list created above, so the size
        // check falls through to the "No Record found" toast; close is then skipped.
        try {
            questionsDatabase.open();
            getReasons = questionsDatabase.getAllReasons();
            questionsDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The search listener is attached only in this branch, so with no reasons, typing in the
        // search box changes nothing.
        if (getReasons.size() > 0) {
            activityListAdapter = new ActivityListAdapter(SiteReporting_Step2.this, getReasons, siteId, ScheduledDate);
            rv_sites_list.setAdapter(activityListAdapter);
            rv_sites_list.setHasFixedSize(true);
            // The watcher always filters this original full list, never the previous result, so
            // deleting characters widens the results again.
            addTextListener(getReasons);
        } else {
            Toast.makeText(SiteReporting_Step2.this, "No Record found..!!", Toast.LENGTH_SHORT).show();
        }
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);
                }
                // Returning false leaves the event unconsumed, so the default editor action still
                // runs after the keyboard is hidden.
                return false;
            }
        });



    }
    private void addTextListener(final ArrayList<Questions> filteredList) {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // Both the query and each reason name are lowercased, so the match ignores case,
                // e.g. "rain" matches "Heavy Rain"; an empty query matches every item because
                // contains("") is true.
                query = query.toString().toLowerCase();

                final ArrayList<Questions> filteredList_Search = new ArrayList<>();

                for (int i = 0; i < filteredList.size(); i++) {

                    final String text = filteredList.get(i).getReasonName().toLowerCase();
                    if (text.contains(query)) {

                        filteredList_Search.add(filteredList.get(i));
                    }
                }

                // A fresh adapter and layout manager are installed on every keystroke rather than
                // updating the existing adapter's data.
                ActivityListAdapter customerAdapter = new ActivityListAdapter(SiteReporting_Step2.this.activity, filteredList_Search, siteId, ScheduledDate);
                rv_sites_list.setLayoutManager(new LinearLayoutManager(SiteReporting_Step2.this.activity));
                rv_sites_list.setAdapter(customerAdapter);
                customerAdapter.notifyDataSetChanged();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
