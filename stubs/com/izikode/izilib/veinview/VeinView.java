/* Stand-in for VeinView: a WebView that runs the caller's VeinViewClient. */
package com.izikode.izilib.veinview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class VeinView extends WebView {

    public VeinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVeinViewClient(VeinViewClient client) {
        client.injector = new VeinViewInjector(this);
        setWebViewClient(client);
    }
}
