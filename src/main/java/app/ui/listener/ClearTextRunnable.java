/*
 * Clears the PIN entry field of the set-PIN screen when run, logging any exception instead of
 * letting it reach the caller.
 */
package app.ui.listener;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SetPinActivity;

public class ClearTextRunnable implements Runnable {
    public final SetPinActivity activity;

    public ClearTextRunnable(SetPinActivity setPinActivity) {
        this.activity = setPinActivity;
    }

    @Override
    public void run() {
        try {
            activity.pinView.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
