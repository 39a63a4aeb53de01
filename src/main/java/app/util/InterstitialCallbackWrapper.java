/*
 * Handles the full-screen lifecycle of an interstitial loaded through
 * AdManager.loadInterstitialAd. On dismissal it shows any pending progress dialog, clears the used
 * ad and the showing flag, then starts loading a replacement. A failed show only clears the ad and
 * the flag.
 */
package app.util;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;

public class InterstitialCallbackWrapper extends FullScreenContentCallback {
    public final InterstitialAdLoadCallback parent;


    public InterstitialCallbackWrapper(InterstitialAdLoadCallback callback) {
        this.parent=callback;
    }


    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        try {
            if (AdManager.progressDialog != null && !AdManager.progressDialog.isShowing()) {
                // This is the dialog left by showInterstitialOrDialog; showInterstitialAd nulls
                // it, so nothing appears on that path.
                AdManager.progressDialog.show();
            }

            AdManager.interstitialAd = null;

            AdManager.adShowing = false;

            // The cached ad must be null before this call, because loadInterstitialAd starts a
            // load only when nothing is cached.
            AdManager.loadInterstitialAd((AppController.instance));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdManager.interstitialAd = null;

        AdManager.adShowing = false;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
    }
}
