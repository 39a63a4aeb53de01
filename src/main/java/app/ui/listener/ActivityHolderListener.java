/*
 * Holds the main activity as a tabs-menu side-menu listener; it overrides no callback and only
 * keeps the reference.
 */
package app.ui.listener;

import app.ui.adapter.TabsMenuAdapter;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class ActivityHolderListener implements TabsMenuAdapter.SideMenuListener {

    public final MainActivity activity;

    public ActivityHolderListener(MainActivity activity) {
        this.activity = activity;
    }
}
