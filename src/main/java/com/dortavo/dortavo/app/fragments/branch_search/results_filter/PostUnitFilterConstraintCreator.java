/*
 * Rebuilds PostUnitFilterConstraint objects from a Parcel through the class's protected
 * constructor. It is exposed as the class's CREATOR field.
 */
package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import android.os.Parcel;
import android.os.Parcelable;

final class PostUnitFilterConstraintCreator implements Parcelable.Creator<PostUnitFilterConstraint> {
    @Override
    public PostUnitFilterConstraint createFromParcel(Parcel source) {
        return new PostUnitFilterConstraint(source);
    }

    @Override
    public PostUnitFilterConstraint[] newArray(int size) {
        return new PostUnitFilterConstraint[size];
    }
}
