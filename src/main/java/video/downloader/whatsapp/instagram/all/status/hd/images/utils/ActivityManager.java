/*
 * Ties ad display to the app's lifecycle in two roles. As activity lifecycle callbacks it passes
 * each started or resumed activity to AdManager.setCurrentActivity. As a lifecycle observer its
 * ON_START handler asks AdManager to show the interstitial. The two roles share only AdManager's
 * static state.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.AdManager;

/**
 * Keeps AdManager's current activity, and shows the cached interstitial when the app comes to
 * the foreground.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        AdManager.showInterstitialAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both the start and resume callbacks record the activity, so after returning from another
        // screen the newest visible one is held. Pause, stop and destroy leave the previous
        // reference in place.
        AdManager.setCurrentActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AdManager.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
