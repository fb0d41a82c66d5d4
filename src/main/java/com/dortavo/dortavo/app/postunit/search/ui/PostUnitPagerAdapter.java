/*
 * Gives a view pager one page per post unit, each page a PostUnitInfoFragment built from a bundle
 * that holds that unit under "args_key_item".
 */
package com.dortavo.dortavo.app.postunit.search.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.dortavo.dortavo.app.data.models.PostUnit;

import java.util.ArrayList;

/**
 * The pager adapter, which provides the pages to the view pager widget.
 */
public class PostUnitPagerAdapter extends FragmentStatePagerAdapter {

  private ArrayList<PostUnit> postUnits;

  public PostUnitPagerAdapter(FragmentManager fm, ArrayList<PostUnit> list) {
    super(fm);
    // The list is copied, so adding or removing units in the caller's list later does not change
    // the page count.
    postUnits = new ArrayList<>(list);
  }

  @Override
  public int getCount() {
    return postUnits.size();
  }

  @Override
  public Fragment getItem(int position) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("args_key_item", postUnits.get(position));
    return PostUnitInfoFragment.newInstance(bundle);
  }
}
