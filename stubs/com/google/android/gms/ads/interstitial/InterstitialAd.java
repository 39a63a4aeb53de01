/* Stand-in for the Google Mobile Ads SDK (v20 API): no network; loads hand back a blank ad. */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        post(() -> callback.onAdLoaded(new InterstitialAd()));
    }
}
