package com.dortavo.dortavo.app.network.server_models;

// Field names are the JSON keys: "c" for the closing hour, "o" for the opening hour
public class WorkingHoursSM {

    /**
     * Renaming either field changes its JSON key and breaks parsing.
     */
    public String c;

    public String o;
}
