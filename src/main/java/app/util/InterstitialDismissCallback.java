/*
 * Handles the full-screen lifecycle of the interstitial loaded by AdManager's static initializer.
 * Dismissal shows any pending dialog, clears the ad and the showing flag, and starts loading a
 * replacement. A failed show only clears state.
 */
package app.util;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;

public class InterstitialDismissCallback extends FullScreenContentCallback {

    public InterstitialDismissCallback( InterstitialAdLoadCallback interstitialAdLoadCallback) {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        try {
            if (AdManager.progressDialog != null && !AdManager.progressDialog.isShowing()) {
                AdManager.progressDialog.show();
            }

            AdManager.interstitialAd = null;

            AdManager.adShowing = false;

            AdManager.loadInterstitialAd((AppController.instance));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);

        // No reload starts here; the next loadInterstitialAd call begins one, since the cache is
        // now empty.
        AdManager.interstitialAd = null;

        AdManager.adShowing = false;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
    }
}
