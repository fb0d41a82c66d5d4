/*
 * Turns a tracking response from the server into a row for the history list. The constructor
 * copies the data type and reshapes the server's item-code table into one map per row, keyed by
 * column name. It then reads those maps to build either a single message in noData or a list of
 * MessengersDescription entries; which one depends on how many columns the first row has. The
 * package number and user description are set later through setters, and the ListObject methods
 * pick which of them appear on each line of the row.
 */
package com.dortavo.dortavo.app.data.models.track_deliveries;

import android.text.TextUtils;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.history.list.ListObject;
import com.dortavo.dortavo.app.network.server_models.DeliverySM;
import com.dortavo.dortavo.app.network.server_models.ItemCodeInfoSM;

import java.util.ArrayList;
import java.util.HashMap;

public class Delivery implements ListObject {

    public static final String COL_1    = "col1";
    public static final String COL_2    = "col2";
    public static final String COL_3    = "col3";
    public static final String COL_4    = "col4";

    public static final String SHLIHIM      = "SHLIHIM";
    public static final String RASHUM       = "RASHUM";
    public static final String EMS          = "EMS";

    /**
     * Set once to the creation time in milliseconds and returned as the list object's id.
     */
    private long mUid = System.currentTimeMillis();
    private String mPackageNumber;
    private String mUserDescription;
    private String mStatusDescription;
    private ArrayList<MessengersDescription> mDeliveryDescriptions = new ArrayList<>();

    private String date;
    private String branchName;
    private String description;
    private String mDataType;
    /**
     * One map per server row; built once in the constructor and read by setupDescriptions.
     */
    private final ArrayList<HashMap<String, String>> itemCodeInfo;
    /**
     * Set only when the first row has one column or more than four, to that row's first column;
     * otherwise it stays null.
     */
    public String noData;

    /**
     * The status and user descriptions start as empty strings, so the top-right line shows the
     * package number until setUserDescription is called. itemCodeInfo must be built before
     * setupDescriptions runs, because that method reads it.
     */
    public Delivery(DeliverySM sm) {
        if (mStatusDescription == null) {
            mStatusDescription = "";
        }
        mUserDescription = "";
        mDataType = sm.getDataType();
        itemCodeInfo = convertItemCodeInfo(sm.getItemCodeInfo());
        setupDescriptions();
    }

    /**
     * Builds one HashMap per info line. Keys come from the column_format string resource filled
     * with the 1-based column number, and values are the line's entry at that index. Only the
     * first getColumnCount() entries of a line are read, so every line needs at least that many or
     * get(j) throws IndexOutOfBoundsException. An empty infoLines list gives an empty result.
     */
    private ArrayList<HashMap<String, String>> convertItemCodeInfo (ItemCodeInfoSM responseInfo) {
        int numOfColumns = responseInfo.getColumnCount();
        ArrayList<ArrayList<String>> infoLines = responseInfo.getInfoLines();

        ArrayList<HashMap<String, String>> itemCodeInfo = new ArrayList<>();

        for (int i = 0; i < infoLines.size(); i++) {
            HashMap<String, String> infoLine = new HashMap<>();
            for (int j = 0; j < numOfColumns; j++) {
                // j + 1 makes the first column format with 1, the second with 2, and so on.
                infoLine.put(App.getContext().getString(R.string.column_format, j + 1), infoLines.get(i).get(j));
            }
            itemCodeInfo.add(infoLine);
        }

        return itemCodeInfo;
    }

    public static Delivery fromServerModule(DeliverySM sm) {
        return new Delivery(sm);
    }

    /**
     * The key count of the first row alone picks the layout for every row, and the maps are read
     * with the COL_1 to COL_4 keys. A null or empty table leaves both noData and the description
     * list untouched.
     */
    private void setupDescriptions() {

        if (itemCodeInfo != null && itemCodeInfo.size() > 0) {
            final int size = itemCodeInfo.get(0).size();
            switch (size) {

                case 1:
                    // A single-column table is kept as one message rather than a list.
                    noData = itemCodeInfo.get(0).get(COL_1);
                    break;
                case 2:
                    // Two columns: the first is the time and the second the description.
                    for (HashMap<String, String> map : itemCodeInfo) {
                        String col1 = map.get(COL_1);
                        String col2 = map.get(COL_2);
                        MessengersDescription description = new MessengersDescription(col1, col2);
                        mDeliveryDescriptions.add(description);
                    }
                    break;
                case 3:
                    // Three columns are time, city and description in that order. For example, a
                    // row with col1 "10:00", col2 "A" and col3 "B" gives time "10:00", city "A"
                    // and description "B".
                    for (HashMap<String, String> map : itemCodeInfo) {
                        String col1 = map.get(COL_1);
                        String col2 = map.get(COL_2);
                        String col3 = map.get(COL_3);
                        MessengersDescription description = new MessengersDescription(col1, col3);
                        description.city = col2;
                        mDeliveryDescriptions.add(description);
                    }
                    break;
                case 4:
                    // Four columns are time, unit, city and description, so the city shifts to
                    // col3 and col2 becomes the unit.
                    for (HashMap<String, String> map : itemCodeInfo) {
                        String col1 = map.get(COL_1);
                        String col2 = map.get(COL_2);
                        String col3 = map.get(COL_3);
                        String col4 = map.get(COL_4);
                        MessengersDescription description = new MessengersDescription(col1, col4);
                        description.city = col3;
                        description.unit = col2;
                        mDeliveryDescriptions.add(description);
                    }
                    break;
                default:
                    // Any other column count falls back to the first row's first column, as in the
                    // single-column case.
                    noData = itemCodeInfo.get(0).get(COL_1);
                    break;
            }
        }
    }

    public String getDataType() {
        return mDataType;
    }

    /**
     * Returns the live list, so any change the caller makes shows up in this delivery.
     */
    public ArrayList<MessengersDescription> getDeliveryDescriptions() {
        return mDeliveryDescriptions;
    }

    /**
     * The bottom line is the status description, an empty string unless setStatusDescription was
     * called.
     */
    public String getObjectBottomLineString() {
        return getStatusDescription();
    }

    @Override
    public int getObjectIconResId(boolean isResults) {
        if (isResults) {
            return R.drawable.box_results;
        } else {
            return R.drawable.box_history;
        }
    }

    @Override
    public String getObjectTopLeftLineString() {
        // With no user description, the top-left line is empty and the package number moves to the
        // top right. Otherwise the package number sits at the left and the user description at the
        // right.
        if (TextUtils.isEmpty(getUserDescription())) {
            return "";
        } else {
            return getPackageNumber();
        }
    }

    @Override
    public String getObjectTopRightLineString() {
        if (TextUtils.isEmpty(getUserDescription())) {
            return getPackageNumber();
        } else {
            return getUserDescription();
        }
    }

    @Override
    public long getObjectUid() {
        return getUid();
    }

    public String getPackageNumber() {
        return mPackageNumber;
    }

    public String getStatusDescription() {
        return mStatusDescription;
    }

    public long getUid() {
        return mUid;
    }

    public String getUserDescription() {
        return mUserDescription;
    }

    @Override
    public boolean isDelivery() {
        return true;
    }

    @Override
    public boolean isTextSelectable() {
        return false;
    }

    public void setPackageNumber(final String packageNumber) {
        mPackageNumber = packageNumber;
    }

    public void setStatusDescription(final String statusDescription) {
        mStatusDescription = statusDescription;
    }

    public void setUserDescription(final String userDescription) {
        mUserDescription = userDescription;
    }

    /**
     * A non-static inner class, so each instance is bound to a Delivery. city and unit are filled
     * only for three- and four-column tables.
     */
    public class MessengersDescription {

        public String time;
        public String description;
        public String city;
        public String unit;

        public MessengersDescription(String time, String description) {
            this.time = time;
            this.description = description;
        }

    }
}
