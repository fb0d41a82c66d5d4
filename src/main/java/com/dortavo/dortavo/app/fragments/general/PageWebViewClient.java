/*
 * Navigation client for the fragment's main WebView: it keeps followed links inside that view,
 * hides the shared loading dialog when a page finishes, and shows an error dialog when the main
 * frame fails.
 */
package com.dortavo.dortavo.app.fragments.general;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;

class PageWebViewClient extends WebViewClient {

    final WebViewFragment fragment;

    PageWebViewClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {


        // Any popup dialog still showing is dismissed before navigating, so it does not stay over
        // the new page.
        if(fragment.dialog!= null && fragment.dialog.isShowing()){
            fragment.dialog.dismiss();
        }

        view.loadUrl(url);

        // True tells the WebView that this client handled the URL itself, through the loadUrl call
        // above.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LoadingDialogFragment.hide();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Only the page itself failing shows the error dialog, not a part of it (an image, a script).
        if (request.isForMainFrame()) {
            TwoButtonDialog.showErrorDialog(
                    fragment.getFragmentManager(),
                    fragment.getTag(),
                    fragment.getString(R.string.data_retrieval_failed)
            );
        }
    }

}
