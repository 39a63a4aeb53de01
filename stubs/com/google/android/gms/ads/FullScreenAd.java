/* Stand-in for the Google Mobile Ads SDK (v20 API): no network; loads hand back a blank ad. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A blank full-screen ad: show() reports shown, then dismissed, through the caller's callback. */
public abstract class FullScreenAd {

    private FullScreenContentCallback callback;

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback shown = callback;
        if (shown == null) {
            return;
        }
        shown.onAdShowedFullScreenContent();
        post(shown::onAdDismissedFullScreenContent);
    }
}
