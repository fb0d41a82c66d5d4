/*
 * Shows the navigation drawer: a list of menu items plus a version label. The selected item is
 * kept in the fragment arguments under one key. onCreateView reads it from there into a new
 * adapter, and setSelectedItem updates both the arguments and the adapter. A row click highlights
 * the row, passes the chosen item to the main activity and closes the drawer.
 */
package com.dortavo.dortavo.app.screens.navigation.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;
import com.dortavo.dortavo.base.fragment.PermissionFragment;

public class NavigationDrawerFragment extends PermissionFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "a";

    private NavigationDrawerAdapter adapter;

    public static NavigationDrawerFragment newInstance(NavigationMenuItem defaultSelected) {
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();

        Bundle args = new Bundle();
        // An enum constant can be stored with putSerializable because every Java enum is
        // Serializable.
        args.putSerializable("args_key_selected_menu_item", defaultSelected);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Update Navigation-Drawer current selected item.
     * @param selectedItem new selected item.
     */
    public void setSelectedItem(NavigationMenuItem selectedItem) {
        // Saving into the arguments lets a later onCreateView restore this selection. The adapter
        // call below needs a live view, because adapter is null before onCreateView and after
        // onDestroyView.
        getArguments().putSerializable("args_key_selected_menu_item", selectedItem);
        adapter.setSelectedItem(selectedItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer_english, container, false);

        // Initialize Navigation items list
        adapter = new NavigationDrawerAdapter();
        // Reads back whatever newInstance or setSelectedItem stored; a null here leaves no row
        // highlighted.
        NavigationMenuItem selectedItem = (NavigationMenuItem) getArguments().getSerializable
                ("args_key_selected_menu_item");
        adapter.setSelectedItem(selectedItem);

        ListView lvNavigation = view.findViewById(R.id.lv_navigation_drawer);
        lvNavigation.setAdapter(adapter);
        lvNavigation.setOnItemClickListener(this);

        TextView tvVersion = view.findViewById(R.id.tv_version);
        // The version text is inserted into the drawer_version format string.
        tvVersion.setText(String.format(getString(R.string.drawer_version), "1.6.5"));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, setSelectedItem or a click would throw NullPointerException until
        // onCreateView builds a new adapter.
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click updates only the adapter, not the arguments, so a rebuilt view shows the
        // argument selection unless setSelectedItem is called.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        // The adapter returns the enum constant at this position, which the activity receives
        // directly.
        getMainActivity().onNavigationItemSelected((NavigationMenuItem) parent.getAdapter().getItem(position));
        getMainActivity().closeDrawer();
    }
}
