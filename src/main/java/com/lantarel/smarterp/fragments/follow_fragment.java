/*
 * Shows the open follow-ups stored on the phone in a scrolling list and narrows that list as the
 * user types in a search box. onCreateView finds the views, loads and reverses the "OPEN" records,
 * hands them to the adapter and attaches a text watcher. Each text change calls filter, which
 * reloads the same records, keeps those matching the query, and passes them to the adapter. The
 * adapter field is set in onCreateView, before the watcher can call filter.
 */
package com.lantarel.smarterp.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.FollowUpListAdapter;
import com.lantarel.smarterp.databases.AddFollowUpsDB;
import com.lantarel.smarterp.models.AddFollowUps;

import java.util.ArrayList;
import java.util.Collections;

public class follow_fragment extends Fragment {
    EditText etSearch;
    ArrayList<AddFollowUps> addFollowUps;
    AddFollowUpsDB addFollowUpsDB;
    RecyclerView rv_myFollowups;
    FollowUpListAdapter FollowUpListAdapter;
    public follow_fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View currentView= inflater.inflate(R.layout.fragment_three, container, false);
        etSearch = currentView.findViewById(R.id.etSearch);
        rv_myFollowups=currentView.findViewById(R.id.rv_follow_ups);
        //Load the open follow-ups from the phone database, newest first
        addFollowUpsDB=new AddFollowUpsDB(getActivity());
        addFollowUpsDB.open();
        addFollowUps=addFollowUpsDB.getUnTakenFollowups("OPEN");
        Collections.reverse(addFollowUps);
        FollowUpListAdapter = new FollowUpListAdapter(getActivity(),addFollowUps);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv_myFollowups.setLayoutManager(mLayoutManager);
        rv_myFollowups.setItemAnimator(new DefaultItemAnimator());
        rv_myFollowups.setAdapter(FollowUpListAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { filter(s.toString()); }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        return currentView;
    }
    private void filter(String text) {
        addFollowUpsDB=new AddFollowUpsDB(getActivity());
        addFollowUpsDB.open();
        // Reloads from the database instead of filtering the addFollowUps field, so each search
        // starts from current data. It is reversed to keep the same order as the first list.
        ArrayList<AddFollowUps> list = addFollowUpsDB.getUnTakenFollowups("OPEN");
        Collections.reverse(list);
        addFollowUpsDB.close();

        ArrayList<AddFollowUps> filteredArrayList=new ArrayList<>();
        // Fields are compared in lower case, so the query must be too
        String query = text.toLowerCase();

        for(AddFollowUps Item : list){
            // A record matches when any of these five fields contains the query as a substring.
            // For example, "call" matches an action of "Phone Call". Only the fields are trimmed,
            // so a query of "call " with a trailing space would not match it.
            if(Item.getAction().trim().toLowerCase().contains(query)
                    ||Item.getDate().trim().toLowerCase().contains(query)
                    ||Item.getTime().trim().toLowerCase().contains(query)
                    ||Item.getNote().trim().toLowerCase().contains(query)
                    ||Item.getFollowup_status_remark().trim().toLowerCase().contains(query)){
                filteredArrayList.add(Item);
            }
        }
        // Passes the text as typed, not the lower-cased query.
        FollowUpListAdapter.filterList(filteredArrayList, text);
    }
}
