package app.ui.listener;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

/**
 * Failure callback of the update check. The error is only logged, and the activity argument is not
 * kept.
 */
public class UpdateFailureListener implements b.g.b.d.a.h.a {

    public UpdateFailureListener(MainActivity mainActivity) {
    }

    @Override
    public void a(Exception exc) {
        exc.printStackTrace();
    }
}
