/*
 * Click handler that opens a new tab, updates the tab count, selects the home bottom-navigation
 * item, refreshes the current tab and finally closes all drawers.
 */
package app.ui.listener;

import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class NewTabClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public NewTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addNewTab();
        activity.updateTabCount();
        activity.bottomNav.setSelectedItemId(R.id.navigation_home);
        activity.refreshCurrentTab();
        activity.drawerLayout.closeDrawers();
    }
}
