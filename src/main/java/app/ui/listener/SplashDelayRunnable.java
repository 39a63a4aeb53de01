/*
 * Calls the splash activity's openNextScreen when run, so posting it to a handler schedules the
 * move to the next screen.
 */
package app.ui.listener;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SplashActivity;

public final class SplashDelayRunnable implements Runnable {
    public final SplashActivity splashActivity;


    public final void run() {
        int i = SplashActivity.DEFAULT_VALUE;
        this.splashActivity.openNextScreen();
    }

    public SplashDelayRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;

    }
}
