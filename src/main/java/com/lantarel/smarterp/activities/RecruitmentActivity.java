/*
 * Hosts a multi-step recruitment flow in a fragment container, starting with
 * Recruitment_fragment_Step1, which receives the session token as its "TOKEN" argument. The
 * fragment manager is also exposed through a static field. Back presses pop the fragment back
 * stack one step at a time. At the first step they ask for confirmation before leaving. The
 * "BindSpinner" shared preferences are cleared on each resume, on confirmed exit and on destroy,
 * so values stored there do not carry into a later visit.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.Recruitment_fragment_Step1;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;

import java.util.HashMap;

public class RecruitmentActivity extends BaseActivity {
    Toolbar toolbar;
    /**
     * Static and reassigned in each onCreate, so it refers to the manager of the most recently
     * created instance.
     */
    public static FragmentManager fragmentManager;
    String token;
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //dark status bar icons for a light status bar
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        fragmentManager = getSupportFragmentManager();
        //Read the session token
        try {
            SessionManager session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            // If the session lookup throws, token stays null and is passed to the first step as
            // null.
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // The first step is added only when the layout contains the container.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                // On recreation the fragment manager restores the current step itself; adding
                // another one here would stack a duplicate Step1.
                return;
            }
            // Create a new Fragment to be placed in the activity layout
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Pass the session token to the first step
            Bundle args = new Bundle();
            Recruitment_fragment_Step1 firstFragment = new Recruitment_fragment_Step1();
            args.putString("TOKEN", token);
            firstFragment.setArguments(args);
            // Add the fragment to the container
            transaction.add(R.id.fragment_container, firstFragment, null);
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Each press removes one step, and the exit dialog appears only when no entries are left.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            doubleBackToExitPressedOnce = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Alert!!!");
            builder.setIcon(R.drawable.aone_logo);
            builder.setMessage("Are you sure? you want to leave, you will lose your data if you continue!");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirming clears the stored spinner values before finishing, so the next
                    // visit starts fresh.
                    SharedPreferences sp = getSharedPreferences("BindSpinner", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.apply();
                    finish();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            // The dialog is non-cancelable, so only its two buttons can close it.
            builder.setCancelable(false);
            builder.show();
        }
        // The 2000 ms reset is scheduled after every back press, including presses that only
        // popped a step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing here also runs when returning from another activity or from the background,
        // which drops any values already saved in this session.
        SharedPreferences sp = getSharedPreferences("BindSpinner", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
        Log.i("Recruitment", "onResume Called");
    }

    @Override
    protected void onDestroy() {
        // The preferences are cleared before super.onDestroy; apply writes the change
        // asynchronously.
        SharedPreferences sp = getSharedPreferences("BindSpinner", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
        Log.i("Recruitment", "onDestroy Called");
        super.onDestroy();
    }
}
