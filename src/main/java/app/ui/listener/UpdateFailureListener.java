/*
 * Logs the stack trace when the update check task fails; the activity passed in is not kept, and
 * nothing else happens.
 */
package app.ui.listener;

import com.google.android.play.core.tasks.OnFailureListener;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class UpdateFailureListener implements OnFailureListener {

    public UpdateFailureListener(MainActivity mainActivity) {
    }

    @Override
    public void onFailure(Exception exc) {
        exc.printStackTrace();
    }
}
