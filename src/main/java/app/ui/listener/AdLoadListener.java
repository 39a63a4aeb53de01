/*
 * Receives each loaded native ad for the main activity and either throws it away or shows it in
 * the activity's ad placeholder. The ad is destroyed when the activity is destroyed, finishing or
 * changing configuration, so nothing is drawn into a window that is going away. Otherwise the new
 * ad replaces the one held in activity.nativeAd. An inflated template view and the placeholder
 * container are then passed to MainActivity.populateNativeAd, and the container is made visible.
 */
package app.ui.listener;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class AdLoadListener implements NativeAd.OnNativeAdLoadedListener {
    public final MainActivity activity;

    public AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            // Both checks sit in a try whose catch only logs, so an exception while checking still
            // lets the display code below run.
            if (activity == null || activity.isDestroyed()) {
                nativeAd.destroy();
                return;
            }
            if (activity == null || activity.isFinishing() || activity.isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The previously held ad is destroyed before the loading check, whether or not the new
            // ad ends up displayed.
            if (activity.nativeAd != null) {
                activity.nativeAd.destroy();
            }

            // The new ad is stored and shown only when the loader reports that no request is still
            // in progress.
            if (!activity.adLoader.isLoading()) {
                activity.nativeAd = nativeAd;
                activity.nativeAdContainer = activity.findViewById(R.id.fl_adplaceholder);
                activity.nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_simple_custom_template, null);

                MainActivity.populateNativeAd(activity, activity.nativeAdContainer, activity.nativeAd);
                activity.nativeAdContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
