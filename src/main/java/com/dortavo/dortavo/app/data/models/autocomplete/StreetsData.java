/*
 * Turns the server's street lookup reply into a result for the app: success only when the return
 * code is 0, the error message passed through, and one Street per server entry, kept in server
 * order.
 */
package com.dortavo.dortavo.app.data.models.autocomplete;

import com.dortavo.dortavo.app.network.server_models.StreetSM;
import com.dortavo.dortavo.app.network.server_models.StreetsSM;

import java.util.ArrayList;

public class StreetsData {

    private boolean mSuccess;
    private String mErrorMessage;
    private ArrayList<Street> mStreets;

    public StreetsData(boolean success, String errorMessage, ArrayList<Street> streets) {
        mSuccess = success;
        mErrorMessage = errorMessage;
        mStreets = streets;
    }

    public static StreetsData fromServerModel(StreetsSM streetsSM) {
        boolean success = streetsSM.getReturnCode() == 0; // 0 == success

        ArrayList<Street> streetsLists = new ArrayList<>();
        // A missing server list yields an empty list, so getStreets is never null for objects
        // built here; a failed reply still keeps any streets the server sent.
        if (streetsSM.getStreets() != null) {
            for (StreetSM streetSM : streetsSM.getStreets()) {
                streetsLists.add(Street.fromServerModel(streetSM));
            }
        }

        return new StreetsData(success, streetsSM.getErrorMessage(), streetsLists);
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public ArrayList<Street> getStreets() {
        return mStreets;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
