package com.dortavo.dortavo.app.network.server_models;

import java.util.ArrayList;

public class LastVersionResponseSM {

    /**
     * No annotation: the field name itself is the JSON key, so renaming it breaks parsing.
     */
    private ArrayList<LastVersionSM> lastversions;

    public ArrayList<LastVersionSM> getLastversions() {
        return lastversions;
    }
}
