/*
 * When run on the splash screen, cancels any pending navigation and then asks AdManager to show
 * the app-open ad. A new SplashUpdateCallback is passed as the close listener. Any exception is
 * only logged.
 */
package app.ui.listener;

import app.util.AdManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SplashActivity;

public final class SplashAdRunnable implements Runnable {
    public final SplashActivity activity;


    @Override
    public final void run() {
        int i = SplashActivity.DEFAULT_VALUE;
        try {
            activity.cancelPendingNavigation();
            AdManager.showAppOpenAd(activity, new SplashUpdateCallback(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SplashAdRunnable(SplashActivity activity) {
        this.activity = activity;

    }
}
