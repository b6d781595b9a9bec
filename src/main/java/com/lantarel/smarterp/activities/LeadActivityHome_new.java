package com.lantarel.smarterp.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.BaseActivity;

/* Home screen that login opens (extras firstlogin, UserRole, userPic); it will host fragments.DashBoardActivity_new in R.id.container */
public class LeadActivityHome_new extends BaseActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_home_new);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
