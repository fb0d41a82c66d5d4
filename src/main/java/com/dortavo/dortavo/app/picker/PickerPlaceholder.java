/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dortavo.dortavo.app.picker;

class PickerPlaceholder {}
