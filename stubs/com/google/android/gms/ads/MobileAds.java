/* Stand-in for the Google Mobile Ads SDK (v20 API): no network; loads hand back a blank ad. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() { };
        FullScreenAd.post(() -> listener.onInitializationComplete(status));
    }
}
