package com.dortavo.dortavo.app.postunit.search.ui;

import android.Manifest;
import android.view.View;

/**
 * Requests the call phone permission on {@link PostUnitInfoFragment} when clicked.
 */
class CallPermissionClickListener implements View.OnClickListener {

  final PostUnitInfoFragment owner;

  CallPermissionClickListener(PostUnitInfoFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // 58 is the request code sent with the permission; the result has to be matched against the
    // same number.
    owner.requestPermissionTracked(Manifest.permission.CALL_PHONE, 58);
  }
}
