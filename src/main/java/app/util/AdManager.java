/*
 * Keeps process-wide ad state in static fields: one cached interstitial, one app-open ad, the
 * activity that ads show on, a progress dialog to reveal after an interstitial closes, and the
 * adShowing flag. First use of the class initializes Mobile Ads and starts an interstitial load.
 * Dismiss callbacks later clear the cache and call loadInterstitialAd, which loads only when
 * nothing is cached. Each show method checks the isPurchased preference first and skips the ad
 * when it is set. adShowing is set before any show and cleared by the callback classes, which
 * stops two ads from overlapping.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ui.listener.SplashUpdateCallback;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SplashActivity;

public class AdManager {

    /**
     * A null value means no ad is ready: it was never loaded, it failed to load, or it was
     * consumed and cleared by a callback.
     */
    public static InterstitialAd interstitialAd;

    /**
     * The dismiss callbacks show this dialog once an interstitial closes, so a caller's dialog
     * appears after the ad rather than under it.
     */
    public static AlertDialog progressDialog;
    /**
     * This listener is cast to SplashUpdateCallback on use, so only that type may be passed in.
     */
    public static AdCloseListener callback;
    public static Activity activity;
    public static AppOpenAd appOpenAd;
    public static boolean adShowing;

    static {
        // This block runs on first use of AdManager and needs AppController.instance to be set
        // already.
        MobileAds.initialize(AppController.instance, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        AppController app = AppController.instance;

        // Loading is asynchronous; interstitialAd stays null until onAdLoaded fires.
        InterstitialAd.load(app, app.getResources().getString(R.string.admob_interstitial_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedAd) {

                interstitialAd = loadedAd;

                interstitialAd.setFullScreenContentCallback(new InterstitialDismissCallback(this));

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                interstitialAd = null;

                adShowing = false;
            }
        });
    }

    /**
     * Returns whatever is cached at call time. A load started here finishes later, so a call right
     * after a dismissal returns null.
     */
    public static InterstitialAd loadInterstitialAd(Context context) {

        boolean iisPurchased = PrefsManager.getInstance().getBoolean("isPurchased");

        if (!iisPurchased) {

            if (interstitialAd == null) {
                AdRequest adRequest = new AdRequest.Builder().build();

                AppController appController = AppController.instance;

                InterstitialAd.load(appController, appController.getResources().getString(R.string.admob_interstitial_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAdD) {

                        interstitialAd = interstitialAdD;

                        interstitialAd.setFullScreenContentCallback(new InterstitialCallbackWrapper(this));

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                                interstitialAd = null;

                        adShowing = false;
                    }
                });
            }
        }

        return interstitialAd;
    }

    public interface AdCloseListener {
    }

    /**
     * Ignored while an ad is showing, so the activity the ad was shown on stays recorded until a
     * callback clears adShowing.
     */
    public static void setCurrentActivity(Activity activity) {
        if (!adShowing)
        {
            AdManager.activity = activity;
        }
    }

    public static void showInterstitialAd() {

        boolean iisPurchased = PrefsManager.getInstance().getBoolean("isPurchased");

        // Clearing the dialog means the dismiss callbacks show nothing after this ad closes.
        AdManager.progressDialog = null;


        if (!iisPurchased) {

            try {

                if (interstitialAd != null && !adShowing && activity != null && !activity.isFinishing()) {

                    adShowing = true;

                    interstitialAd.show(activity);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no ad available, the dialog is shown at once; otherwise it stays pending in
     * progressDialog until the interstitial's dismiss callback shows it.
     */
    public static void showInterstitialOrDialog(Activity activity, AlertDialog progressDialog) {

        boolean iisPurchased = PrefsManager.getInstance().getBoolean("isPurchased");

        AdManager.progressDialog = progressDialog;

        try {

            if (iisPurchased || interstitialAd == null || adShowing || activity.isFinishing()) {

                AdManager.progressDialog.show();

            } else {

                adShowing = true;

                interstitialAd.show(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAppOpenAd(Activity activity, AdCloseListener adClosedCallback) {
        try {
            callback = adClosedCallback;
            // When the ad can't be shown, the flow continues as if it had closed. The listener's
            // splash activity opens its next screen, but only if its receiver is non-null.
            if (PrefsManager.getInstance().getBoolean("isPurchased") || appOpenAd == null || activity == null || activity.isFinishing() || adShowing) {
                if (callback != null) {

                    SplashActivity splashActivity = ((SplashUpdateCallback) callback).activity;
                    if(splashActivity.receiver != null){
                        splashActivity.openNextScreen();
                    }
                }
            } else {

                adShowing = true;
                appOpenAd.show(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With a listener, the flow continues on the splash activity. Without one, the
     * APP_OPEN_ADD_DISMISSED broadcast lets other components react.
     */
    public static void onAppOpenAdClosed() {

        if (callback != null) {
            SplashActivity splashActivity = ((SplashUpdateCallback) callback).activity;
            if(splashActivity.receiver != null){
                splashActivity.openNextScreen();
            }
        } else {
            AppController.instance.sendBroadcast(new Intent("APP_OPEN_ADD_DISMISSED"));
        }
    }
}
