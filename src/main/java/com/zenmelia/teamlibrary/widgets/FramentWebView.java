/*
 * Finds a WebView by depth-first search through a view tree, installs a WebViewClient on it when
 * one is given, and loads HTML strings into it.
 */
package com.zenmelia.teamlibrary.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an HTML fragment (a post's or reply's text) in the first WebView inside the given view.
 */
public class FramentWebView {
    private WebView webView;

    public FramentWebView(View view, WebViewClient client) {
        webView = find(view);
        if (client != null) {
            webView.setWebViewClient(client);
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order, so the first WebView found wins.
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void loadData(String html) {
        // A null base URL with UTF-8 encoding shows the HTML string as it is, without any page
        // address.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
