/*
 * Shows post units as swipeable pages, opening on a chosen one. onCreate reads the starting index
 * and the unit list from the fragment's arguments, so the arguments must be set before then, as
 * newInstance does. onCreateView sets the toolbar, builds the pager adapter over that list and
 * moves the pager to the starting page.
 */
package com.dortavo.dortavo.app.postunit.search.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.base.fragment.PermissionFragment;

import java.util.ArrayList;

/**
 * This fragment is used to display the list of provided PostUnit and their details.
 */
public class PostUnitSearchFragment extends PermissionFragment {

  private int startItem;

  private ArrayList<PostUnit> postUnits;

  public static PostUnitSearchFragment newInstance(Bundle args) {
    PostUnitSearchFragment fragment = new PostUnitSearchFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // With no start index given, the pager opens on the first page, index 0.
    startItem = args.getInt("args_key_start_item", 0);
    postUnits = args.getParcelableArrayList("args_key_post_units_list");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_view_pager, container, false);
    getToolbarHost().setToolbarTitle(R.string.post_unit_search_toolbar_headline);
    getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_HEADER_BACK_ARROW_WITH_RED_SHADOW);

    // The child fragment manager makes each page fragment a child of this fragment, tied to its
    // lifecycle.
    PostUnitPagerAdapter pagerAdapter = new PostUnitPagerAdapter(getChildFragmentManager(), postUnits);
    ViewPager viewPager = view.findViewById(R.id.view_pager);
    viewPager.setAdapter(pagerAdapter);
    // This runs after setAdapter, because before that the pager has no pages to move to.
    viewPager.setCurrentItem(startItem);
    return view;
  }
}
