/* Stand-in for VeinView's client: once a page has finished, the subclass may inject script into it. */
package com.izikode.izilib.veinview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class VeinViewClient extends WebViewClient {

    VeinViewInjector injector;

    public abstract void onReadyToInject(VeinViewInjector injector, String page);

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (injector != null) {
            onReadyToInject(injector, url);
        }
    }
}
