/*
 * Unit type response: the Result array mapped to UnitTypeSM entries.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UnitTypeResponseSM {

    @SerializedName("Result")
    public ArrayList<UnitTypeSM> mUnitTypes;
}
