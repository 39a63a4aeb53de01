/*
 * Ad listener whose failure callback is empty. The activity argument is not stored, and the other
 * callbacks keep AdListener's behavior.
 */
package app.ui.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class EmptyAdListener extends AdListener {

    public EmptyAdListener(MainActivity activity) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {

    }
}
