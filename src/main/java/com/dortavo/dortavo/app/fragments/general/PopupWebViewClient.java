/*
 * WebView client for popup windows; returning false from shouldOverrideUrlLoading lets the popup
 * WebView load every followed link itself.
 */
package com.dortavo.dortavo.app.fragments.general;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PopupWebViewClient extends WebViewClient {

    final WebViewFragment.PopupChromeClient chromeClient;

    PopupWebViewClient(WebViewFragment.PopupChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
