/*
 * Table of item information: ColCount gives the declared column count, and InfoLines holds the
 * rows, each a list of strings.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemCodeInfoSM {

    @SerializedName("ColCount")
    public int mColumnCount;

    @SerializedName("InfoLines")
    public ArrayList<ArrayList<String>> mInfoLines;

    /**
     * Nothing here checks that each row of getInfoLines has this many entries.
     */
    public int getColumnCount() {
        return mColumnCount;
    }

    public ArrayList<ArrayList<String>> getInfoLines() {
        return mInfoLines;
    }
}
