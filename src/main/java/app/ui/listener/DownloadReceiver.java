/*
 * Reacts to two app broadcasts for the main activity. "DOWNLOAD_COMPLETED" points the user at the
 * downloads tab with a showcase, unless a fragment tagged "Settings" is present.
 * "WHATSAPP_MEDIA_DOWNLOADED" reloads the recent downloads list. Any other action is ignored.
 */
package app.ui.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class DownloadReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public DownloadReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("DOWNLOAD_COMPLETED")) {
            try {
                // The showcase is skipped while the settings fragment is in the fragment manager,
                // and any failure building it is only logged.
                if (activity.fragmentManager.findFragmentByTag("Settings") == null) {
                    AppUtils.showShowcase(activity, true, 1000, "OPEN_DOWNLOADS", activity.bottomNav.findViewById(R.id.navigation_downloads), activity.getString(R.string.downloads), activity.getString(R.string.showcase_downloads), activity.getString(R.string.showcase_ok), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (intent.getAction().equals("WHATSAPP_MEDIA_DOWNLOADED")) {
            int i = MainActivity.DEFAULT_INDEX;
            activity.loadRecentDownloads();
        }
    }
}
