/*
 * Loads the driver's groups from GroupManager behind a progress dialog and lists the labels of the
 * groups the driver belongs to. The listener either passes the list to initGroups or shows a
 * failure alert, and both paths hide the progress dialog first.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnebex.R;
import com.melnebex.tripmanager.group.GetGroupsListener;
import com.melnebex.tripmanager.group.GroupManager;
import com.melnebex.tripmanager.model.DriverGroup;
import com.melnebex.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupsSettingsActivity extends BaseActivity  {

    private static final String TAG = "GroupsSettingsActivity";

    private ListView listViewGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_groups_settings);
        setTitle(getString(R.string.my_groups));
        setToolbarBackButtonVisible(true);

        trackScreenView("settings-groups", getClass().getSimpleName());

        listViewGroups = findViewById(R.id.list_view_groups);

        showProgressDialog(getString(R.string.loading));
        GroupManager groupManager = new GroupManager(new GetGroupsListener() {
            @Override
            public void getGroups(List<DriverGroup> driverGroups) {
                hideProgressDialog();
                initGroups(driverGroups);
            }

            @Override
            public void error(int errorResId) {
                try {
                    hideProgressDialog();
                    showAlertDialog(getString(R.string.app_name), getString(R.string.group_failed_to_retrieve));
                } catch (NullPointerException exception) {
                }
            }
        });
        groupManager.getGroups(this);
    }

    /**
     * Keeps only groups whose isInGroup is true, preserving order, and shows their labels in the
     * list. A label equal to "all" in any case is replaced by the localized community string.
     * Example: "All" and "North", both joined, display as [community text, "North"]. An empty or
     * fully filtered input gives an empty list.
     */
    private void initGroups(List<DriverGroup> driverGroups) {

        List<DriverGroup> driverInGroups = new ArrayList<>();
        for (DriverGroup driverGroup : driverGroups ) {
            if (driverGroup.isInGroup()) {
                driverInGroups.add(driverGroup);
            }
        }

        String [] groups = new String[driverInGroups.size()];
        for (int i = 0 ; i < driverInGroups.size() ; i++) {
            groups[i] = driverInGroups.get(i).getGroupLabel().equalsIgnoreCase("all") ? getString(R.string.community) : driverInGroups.get(i).getGroupLabel();
        }

        // The adapter gets a fresh array on each call, so a later call replaces the list contents
        // instead of adding to them.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.group_list_item , groups);

        listViewGroups.setAdapter(adapter);
    }
}
