package com.dortavo.dortavo.app.postunit.search.map;

import android.view.View;

class RationaleClickListener implements View.OnClickListener {
	final MapResultsFragment owner;
	final String[] permissions;

	RationaleClickListener (MapResultsFragment owner, String[] permissions) {
		this.owner = owner;
		this.permissions = permissions;
	}

	@Override
	public void onClick(View view) {
		// Uses request code 1, the same code as the direct request in enableMyLocation.
		owner.requestPermissionsTracked(permissions, 1);
	}
}
