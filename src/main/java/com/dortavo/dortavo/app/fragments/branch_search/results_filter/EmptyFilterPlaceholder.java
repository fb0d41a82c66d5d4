/*
 * An empty package-private class with no fields or methods.
 */
package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

class EmptyFilterPlaceholder {
}
