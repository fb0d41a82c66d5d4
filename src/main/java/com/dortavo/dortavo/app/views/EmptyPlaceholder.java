/*
 * Declares an empty class with no fields or methods.
 */
package com.dortavo.dortavo.app.views;

class EmptyPlaceholder {
}
