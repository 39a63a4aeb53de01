/*
 * Wraps the main activity as a side-menu listener, so dialog listeners such as
 * DeleteBookmarkListener can reach its state.
 */
package app.ui.listener;

import app.ui.adapter.SideMenuAdapter;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class ActivityHolder implements SideMenuAdapter.MenuListener {

    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
