/*
 * On any broadcast, schedules the rate dialog 10000 ms later on a Handler bound to the receiving
 * thread's looper. When the delay ends, the activity is checked again, since it may have started
 * finishing in the meantime. If it is still active, the dialog is shown and "RateUsPopupCount" is
 * raised by one, for example from 2 to 3.
 */
package app.ui.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.util.AppUtils;
import app.util.PrefsManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class RateUsReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public RateUsReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (!activity.isFinishing()) {
                        AppUtils.showRateDialog(activity, activity.getString(R.string.enjoy_downloading_videos));
                        // The count goes up only after showRateDialog returns without throwing.
                        PrefsManager.getInstance().putInt("RateUsPopupCount", PrefsManager.getInstance().prefs.getInt("RateUsPopupCount", 0) + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10000L);
    }
}
