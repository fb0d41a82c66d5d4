package com.dortavo.dortavo.app.fragments.branch_search.results_filter;
