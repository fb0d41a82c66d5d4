/*
 * Supplies the fixed user name and password strings that go with the AUTH request.
 */
package com.dortavo.dortavo.app.util;

/**
 * Credentials that LoginTask sends with the AUTH request. The real values are not part of the
 * source tree; these are placeholders.
 */
public class AppCredentials {

    public static String getUsername() {
        return "placeholder-user";
    }

    public static String getPassword() {
        return "placeholder-password";
    }
}
