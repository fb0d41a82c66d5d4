/*
 * Holds a server's latest-version record and decides whether the running build must upgrade.
 */
package com.dortavo.dortavo.app.data.models;

import com.dortavo.dortavo.app.network.server_models.LastVersionSM;

public class LastVersion {
    private String mForceUpgrade;
    private String mVersion;
    private String mOs;

    public static LastVersion fromServerModel(LastVersionSM lastVersionSM){
        return new LastVersion(lastVersionSM);
    }

    public LastVersion(LastVersionSM lastVersionSM){
        this.mOs = lastVersionSM.os;
        this.mVersion = lastVersionSM.version;
        this.mForceUpgrade = lastVersionSM.forceUpgrade;
    }

    public String getForceUpgrade() {
        return mForceUpgrade;
    }

    public String getOs() {
        return mOs;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * True only when the flag equals "1" and currentVersion is below mVersion: flag "1", version
     * "42", current 40 gives true, while current 42 gives false. mVersion is parsed only after the
     * flag matches, and a non-numeric one then throws NumberFormatException.
     */
    public boolean shouldUpdate(int currentVersion){
        return ( mForceUpgrade.equals("1")  && (currentVersion < Integer.valueOf(mVersion)));
    }
}
