/*
 * Receives the result of an app-open ad load. On success it stores the ad in AdManager, broadcasts
 * APP_OPEN_ADD_LOADED and attaches the dismiss callback. A failure runs the same close path as a
 * dismissed ad, so a waiting splash moves on.
 */
package app.util;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        super.onAdFailedToLoad(adError);

        AdManager.onAppOpenAdClosed();

        AdManager.adShowing = false;
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);

        AdManager.appOpenAd = appOpenAd;

        try {
            AppController.instance.sendBroadcast(new Intent("APP_OPEN_ADD_LOADED"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdManager.appOpenAd.setFullScreenContentCallback(new AppOpenDismissCallback(this));


    }
}
