/*
 * Shows the rate dialog with an empty message, first storing the current time under
 * "ratePopupLastShowDate". Because the time is saved before the dialog call, a failure while
 * showing the dialog is still recorded as a showing. Exceptions are only logged.
 */
package app.ui.listener;

import app.util.AppUtils;
import app.util.PrefsManager;
import lib.prefs.store.core.PrefsStore;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class RatePopupRunnable implements Runnable {
    public final MainActivity activity;


    public RatePopupRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        try {
            int ratePopupMoveToPlayStoreCount = PrefsManager.getInstance().prefs.getInt("ratePopupMoveToPlayStoreCount", 0);

            PrefsManager prefsManager = PrefsManager.getInstance();
            String now = AppUtils.getCurrentDateTime();
            PrefsStore preferences = prefsManager.prefs;
            PrefsStore.Editor editor = preferences.new Editor();
            editor.putString("ratePopupLastShowDate", now);
            editor.apply();

            AppUtils.showRateDialog(activity, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
