/*
 * Adds the dashboard fragment under the tag "fragment" on first creation. Each time the drawer
 * opens, its list is rebuilt from that fragment's current module list. Tapping a drawer item does
 * not open the module directly: it finds the dashboard's module row with the same name and clicks
 * it, so the module opens through the dashboard's own click handling. A "Token Refreshed" callback
 * rebuilds the activity.
 */
package com.lantarel.smarterp.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.DrawerListAdapter;
import com.lantarel.smarterp.fragments.DashBoardActivity_new;
import com.lantarel.smarterp.util.BaseActivity;

import java.util.ArrayList;

/*
 * Home screen that login opens (extras firstlogin, UserRole, userPic): hosts fragments.DashBoardActivity_new, whose
 * toolbar is the action bar; its menu icon opens a drawer with the modules the server assigned (DrawerListAdapter).
 */
public class LeadActivityHome_new extends BaseActivity implements BaseActivity.OnTaskCompleted {

    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_home_new);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mDrawerList = findViewById(R.id.navList);
        // After a rotation or restore the fragment manager brings back the existing fragment, so
        // adding one again would stack a second dashboard.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new DashBoardActivity_new(), "fragment").commit();
        }
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                // the home's module list opens the module, with its gates
                String title = ((TextView) view.findViewById(R.id.title)).getText().toString().replace(" ", "");
                RecyclerView modules = findViewById(R.id.rv_module_list);
                for (int i = 0; i < modules.getChildCount(); i++) {
                    TextView name = modules.getChildAt(i).findViewById(R.id.tv_module_name);
                    if (name.getText().toString().replace(" ", "").equals(title)) {
                        modules.getChildAt(i).performClick();
                        break;
                    }
                }
            }
        });
    }

    public void openorclose() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            // Uses the tag given when the fragment was added. A null module list gives an empty
            // drawer rather than a crash in the adapter.
            ArrayList<String> moduleList = ((DashBoardActivity_new) getSupportFragmentManager().findFragmentByTag("fragment")).getModuleList();
            mDrawerList.setAdapter(new DrawerListAdapter(this, moduleList != null ? moduleList : new ArrayList<String>()));
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the dashboard toolbar's menu icon
        if (item.getItemId() == android.R.id.home) {
            openorclose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* The dashboard's re-login dialog got a new token: build the home again with it */
    @Override
    public void onTaskCompleted(String result) {
        // Any other result is ignored.
        if (result.equals("Token Refreshed")) {
            recreate();
        }
    }
}
