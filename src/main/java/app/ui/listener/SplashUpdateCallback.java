/*
 * Carries the splash activity to AdManager as its ad close listener, created by SplashAdRunnable
 * and SplashReceiver.
 */
package app.ui.listener;

import app.util.AdManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SplashActivity;

public class SplashUpdateCallback implements AdManager.AdCloseListener {
    public final SplashActivity activity;


    public SplashUpdateCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }


}
