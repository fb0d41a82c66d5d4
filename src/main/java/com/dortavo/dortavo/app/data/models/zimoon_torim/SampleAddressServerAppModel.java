/*
 * A read-only postal address: city, first line, owner, postal code and state. With a private
 * constructor and no setters, nothing here fills the fields, so any field left unset reads as
 * null.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

public class SampleAddressServerAppModel {

    private String mCity;
    private String mLine1;
    private String mOwner;
    private String mPostalCode;
    private String mState;

    private SampleAddressServerAppModel() { }

    public String getCity() { return mCity; }

    public String getLine1() {
        return mLine1;
    }

    public String getOwner() {
        return mOwner;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getState() {
        return mState;
    }
}
