/*
 * Handles the result of an app update check for the main activity. When a flexible update is
 * available, it starts the update flow at most once per 48 hours. The last showing is kept under
 * "AppUpdateDialogShownDateTime" in the prefs store. When no update is offered but the install
 * status is DOWNLOADED, it asks the activity to show its update snackbar instead.
 */
package app.ui.listener;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.text.ParseException;
import java.util.Date;

import app.util.AppUtils;
import app.util.PrefsManager;
import lib.prefs.store.core.PrefsStore;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class AppUpdateListener implements OnSuccessListener<AppUpdateInfo> {
    public final MainActivity activity;


    public AppUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onSuccess(AppUpdateInfo result) {
        AppUpdateInfo updateInfo = result;
        // Both conditions must hold: an update must be available, and the flexible type must be
        // allowed for it. Otherwise only the install status is examined.
        boolean updateAvailable = updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE));
        if (updateAvailable) {
            boolean shouldShow = true;
            // Show the update dialog at most once every 48 hours
            if (PrefsManager.getInstance().prefs.getString("AppUpdateDialogShownDateTime", "").length() != 0) {
                try {
                    Date date = new Date();
                    // The gap is taken in absolute milliseconds and integer-divided into whole
                    // hours. A stored time 47 h 59 min away gives 47 and blocks the dialog, while
                    // 50 h gives 50 and allows it. Because of Math.abs, a stored time in the
                    // future is treated the same way.
                    if (Math.abs(AppUtils.parseDateTime(PrefsManager.getInstance().prefs.getString("AppUpdateDialogShownDateTime", "")).getTime() - date.getTime()) / (60 * 60 * 1000) < 48) {
                        shouldShow = false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A stored time that cannot be parsed also suppresses the dialog.
                    shouldShow = false;
                }
            }
            if (shouldShow) {
                try {
                    // 123 is the request code handed back with the activity result. The timestamp
                    // below is saved only if this call does not throw, so a failed start leaves
                    // the next check free to try again.
                    activity.appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, activity, 123);
                    PrefsManager prefsManager = PrefsManager.getInstance();
                    String now = AppUtils.getCurrentDateTime();
                    PrefsStore preferences = prefsManager.prefs;
                    PrefsStore.Editor editor = preferences.new Editor();
                    editor.putString("AppUpdateDialogShownDateTime", now);
                    editor.apply();
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } else if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            // Reached when no update is offered and the install status is DOWNLOADED.
            MainActivity.showAppUpdateSnackbar(activity);
        }
    }
}
