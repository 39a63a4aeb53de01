package app.ui.listener;

import android.content.IntentSender;

import java.text.ParseException;
import java.util.Date;

import app.util.AppUtils;
import app.util.PrefsManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class AppUpdateListener implements b.g.b.d.a.h.b_2 {
    public final MainActivity activity;


    public AppUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onSuccess(Object result) {
        // Success callback of the update check. It either starts the update flow or shows a
        // snackbar.
        b.g.b.d.a.a.a updateInfo = (b.g.b.d.a.a.a) result;
        boolean updateAvailable = updateInfo.a == 2 && updateInfo.a(b.g.b.d.a.a.c_2.c(0)) != null;
        if (updateAvailable) {
            boolean shouldShow = true;
            // Show the update dialog at most once every 48 hours
            if (PrefsManager.getInstance().preferences.c("AppUpdateDialogShownDateTime", "").length() != 0) {
                try {
                    Date date = new Date();
                    // The difference is absolute, so a stored time in the future also suppresses
                    // the dialog. Hours are truncated, so 47.9 hours counts as 47 and the dialog
                    // stays hidden.
                    if (Math.abs(AppUtils.parseDateTime(PrefsManager.getInstance().preferences.c("AppUpdateDialogShownDateTime", "")).getTime() - date.getTime()) / (60 * 60 * 1000) < 48) {
                        shouldShow = false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A stored time that cannot be parsed suppresses the dialog rather than
                    // showing it.
                    shouldShow = false;
                }
            }
            if (shouldShow) {
                try {
                    // The shown time is saved only after this call returns. If it throws, nothing
                    // is stored and the next check may try again.
                    activity.appUpdateManager.d(updateInfo, 0, activity, 123);
                    PrefsManager prefsManager = PrefsManager.getInstance();
                    String now = AppUtils.getCurrentDateTime();
                    b.f.a.a.a preferences = prefsManager.preferences;
                    b.f.a.a.a.a_2 editor = preferences.new a_2();
                    editor.putString("AppUpdateDialogShownDateTime", now);
                    editor.apply();
                } catch (IntentSender.SendIntentException e2) {
                    e2.printStackTrace();
                }
            }
        } else if (updateInfo.b == 11) {
            // Reached when no update is offered and updateInfo.b is 11.
            MainActivity.showAppUpdateSnackbar(activity);
        }
    }
}
