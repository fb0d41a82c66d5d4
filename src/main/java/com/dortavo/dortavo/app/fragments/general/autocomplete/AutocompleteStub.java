/*
 * Declares an empty package-private class with no members.
 */
package com.dortavo.dortavo.app.fragments.general.autocomplete;

class AutocompleteStub {}
