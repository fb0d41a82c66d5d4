/*
 * Declares an empty navigation interface with no methods to implement.
 */
package com.dortavo.dortavo.app.screens.navigation;

public interface NavigationListener {
}
