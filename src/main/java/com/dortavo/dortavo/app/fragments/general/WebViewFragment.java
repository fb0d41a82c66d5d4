/*
 * Shows a web page in a WebView, with the page's URL and toolbar title passed in the arguments as
 * string resource ids. The main view navigates through PageWebViewClient and hands new windows to
 * PopupChromeClient, which puts each one in its own WebView inside an AlertDialog. The
 * popupWebView and dialog fields are shared with those clients and with CloseButtonListener, and
 * onDestroyView tears down the main view and any popup.
 */
package com.dortavo.dortavo.app.fragments.general;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.base.fragment.PermissionFragment;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;

public class WebViewFragment extends PermissionFragment implements DialogListener {

    private WebView webView;
    /**
     * Latest popup window and the dialog showing it; each onCreateWindow overwrites both, so only
     * the newest popup is tracked here.
     */
    WebView popupWebView;
    AlertDialog dialog;

    @Override
    public boolean onBackPressed() {
        // Back walks the page's own history first; the fragment's default handling runs only when
        // there is no history left.
        if(webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    public WebViewFragment() {}

    @Override
    public View onCreateView (
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // Expects both resource ids that newInstance stores; a fragment made without those
        // arguments fails here.
        final Bundle args = getArguments();
        // The loading dialog stays up until PageWebViewClient.onPageFinished hides it.
        LoadingDialogFragment.show(getFragmentManager());

        final View rootView =
                inflater.inflate(R.layout.fragment_webview, container, false);
        getToolbarHost().setState(CustomToolbar.ToolbarState.LOGO_HEADER_AND_SHADOW);
        getToolbarHost().setToolbarTitle(args.getInt("toolbarTitleResource"));
        setUpWebView(rootView, getString(args.getInt("urlResource")));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
        // A popup left open goes with the page.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (popupWebView != null) {
            popupWebView.destroy();
        }
        dialog = null;
        popupWebView = null;
    }

    /**
     * Stores both resource ids under the keys that onCreateView reads back.
     */
    public static WebViewFragment newInstance(int urlResource, int titleResource){
        final WebViewFragment fragment = new WebViewFragment();
        final Bundle args = new Bundle();
        args.putInt("urlResource", urlResource);
        args.putInt("toolbarTitleResource", titleResource);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUpWebView (View rootView, final String url){
        webView = rootView.findViewById(R.id.webview);
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Third-party cookie acceptance is set per WebView and exists only from Lollipop (API 21),
        // so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setSaveFormData(true);
        settings.setEnableSmoothTransition(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new PopupChromeClient());
        // JavaScript window opening plus multiple-window support send new windows to
        // PopupChromeClient.onCreateWindow instead of loading them in place.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
    }

    /**
     * Chrome client for the main view and for every popup; only a popup's instance has
     * windowDialog set, and onCloseWindow uses that to tell them apart.
     */
    class PopupChromeClient extends WebChromeClient {

        final WebViewFragment fragment = WebViewFragment.this;
        /** The dialog that shows this client's own window; null for the page's client. */
        AlertDialog windowDialog;

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            popupWebView = new WebView(view.getContext());
            popupWebView.setWebViewClient(new PopupWebViewClient(this));

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(popupWebView,true);
            }
            WebSettings settings = popupWebView.getSettings();
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            settings.setJavaScriptEnabled(true);
            settings.setSaveFormData(true);
            settings.setEnableSmoothTransition(true);
            // The popup sends this fixed user agent string instead of the WebView default.
            settings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Each popup gets its own client whose windowDialog is the dialog created just below,
            // so a window it opens nests the same way.
            PopupChromeClient popupChromeClient = new PopupChromeClient();
            popupWebView.setWebChromeClient(popupChromeClient);
            dialog = new AlertDialog.Builder(popupWebView.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
            popupChromeClient.windowDialog = dialog;
            dialog.setTitle("");
            dialog.setView(popupWebView);
            dialog.setButton("Close", new CloseButtonListener(this));
            dialog.show();
            // Cleared after show so the soft keyboard can open for text fields inside the popup
            // WebView.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // The transport from resultMsg hands the new WebView to the opener; sendToTarget
            // completes the creation, and true reports that a window was made.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.e("CustomChromeClient", "onCloseWindow: ");
            // The closing window is this client's own; the page's window stays with the fragment.
            if (windowDialog == null) {
                return;
            }
            // Destroy and dismiss are wrapped separately so a failure in one still lets the other
            // run.
            try{
                window.destroy();
            } catch (Exception e){
                Log.d("Webview Destroy Error: ", e.getStackTrace().toString());
            }

            try{
                if (windowDialog.isShowing()){
                    windowDialog.dismiss();
                }
            } catch (Exception e){
                Log.d("Builder Dismiss Error: ", e.getStackTrace().toString());
            }

        }
    }

    /**
     * The three dialog callbacks are left empty here.
     */
    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {

    }
}
