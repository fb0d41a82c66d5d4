/*
 * One version entry; all three values, including forceUpgrade, are kept as strings.
 */
package com.dortavo.dortavo.app.network.server_models;

public class LastVersionSM {
    public String version;
    public String os;
    public String forceUpgrade;
}
