/* Stand-in for VeinView's injector: runs script in the page. */
package com.izikode.izilib.veinview;

import android.webkit.WebView;

public class VeinViewInjector {

    private final WebView webView;

    public VeinViewInjector(WebView webView) {
        this.webView = webView;
    }

    public void injectJS(String script) {
        webView.evaluateJavascript(script, null);
    }
}
