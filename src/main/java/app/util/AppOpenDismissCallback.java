/*
 * Reacts when the app-open ad closes or fails to show. Both paths run AdManager.onAppOpenAdClosed
 * and then clear adShowing. A dismissal also drops the used ad so it cannot be shown again.
 */
package app.util;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenDismissCallback extends FullScreenContentCallback {

    public AppOpenDismissCallback(AppOpenLoadCallback appOpenLoadCallback) {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        AdManager.appOpenAd = null;

        AdManager.onAppOpenAdClosed();

        // adShowing is cleared only after onAppOpenAdClosed returns, so code run from it still
        // sees an ad as showing.
        AdManager.adShowing = false;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);

        AdManager.onAppOpenAdClosed();

        AdManager.adShowing = false;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
    }
}
