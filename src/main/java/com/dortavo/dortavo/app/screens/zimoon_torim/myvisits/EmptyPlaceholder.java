/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dortavo.dortavo.app.screens.zimoon_torim.myvisits;

class EmptyPlaceholder {
}
