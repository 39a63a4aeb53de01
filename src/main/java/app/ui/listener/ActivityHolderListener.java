package app.ui.listener;

import app.ui.adapter.SideMenuAdapter2;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

/**
 * Side menu listener that only keeps the MainActivity reference and adds no behavior.
 */
public class ActivityHolderListener implements SideMenuAdapter2.SideMenuListener {

    public final MainActivity activity;

    public ActivityHolderListener(MainActivity activity) {
        this.activity = activity;
    }
}
