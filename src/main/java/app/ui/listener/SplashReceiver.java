/*
 * Reacts to splash-screen broadcasts. "APP_OPEN_ADD_DISMISSED" cancels pending navigation and
 * opens the next screen right away. Any other action cancels pending navigation and tries to show
 * the app-open ad, with failures only logged.
 */
package app.ui.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AdManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SplashActivity;

public class SplashReceiver extends BroadcastReceiver {
    public final SplashActivity activity;

    public SplashReceiver(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning here keeps a dismissed-ad broadcast from triggering another ad request below.
        if (intent.getAction().equals("APP_OPEN_ADD_DISMISSED")) {
            activity.cancelPendingNavigation();
            activity.openNextScreen();
            return;
        }
        try {
            activity.cancelPendingNavigation();
            AdManager.showAppOpenAd(activity, new SplashUpdateCallback(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
