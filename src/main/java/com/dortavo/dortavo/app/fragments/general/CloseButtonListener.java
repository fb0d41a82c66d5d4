/*
 * Close-button handler for the popup dialog built in WebViewFragment.PopupChromeClient: it
 * destroys the fragment's current popup WebView, then dismisses the dialog.
 */
package com.dortavo.dortavo.app.fragments.general;

import android.content.DialogInterface;

class CloseButtonListener implements DialogInterface.OnClickListener {

    final WebViewFragment.PopupChromeClient chromeClient;

    CloseButtonListener(WebViewFragment.PopupChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        chromeClient.fragment.popupWebView.destroy();
        dialogInterface.dismiss();
    }
}
