/*
 * Click handler that asks the activity's app update manager to finish an update. A null manager
 * skips the call, and any exception is printed and swallowed, so the click never throws.
 */
package app.ui.listener;

import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class ActionButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ActionButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (activity.appUpdateManager != null){
                activity.appUpdateManager.completeUpdate();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
