/*
 * Stand-in for GrowingIO's analytics agent (the SDK is not served by any registry). Tracking calls do
 * nothing; the calls that the app makes in place of the real ones (showing a dialog or toast, setting a
 * web chrome client) do the real work.
 */
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public class VdsAgent {

    public static void onClick(Object listener, Object... args) {
    }

    public static void handleClickResult(Boolean handled) {
    }

    public static void onCheckedChanged(Object listener, Object... args) {
    }

    public static void onOptionsItemSelected(Object host, Object item) {
    }

    public static void onNewIntent(Object host, Object intent) {
    }

    /** Sets the client, as the call it stands for would. */
    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    /** Shows the dialog, as the call it stands for would. */
    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    /** Shows the toast, as the call it stands for would. */
    public static void showToast(Toast toast) {
        toast.show();
    }
}
