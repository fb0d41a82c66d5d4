/*
 * The data a row of ObjectListAdapter reads: its texts, icon, stable id, delivery flag and whether
 * its text is selectable.
 */
package com.dortavo.dortavo.app.history.list;

public interface ListObject {
    String getObjectTopLeftLineString();
    String getObjectTopRightLineString();
    int getObjectIconResId(boolean isFirstElement);
    long getObjectUid();
    boolean isDelivery();
    boolean isTextSelectable();
}
