/*
 * Click handler that returns to home: it closes every drawer, selects the home bottom-navigation
 * item, refreshes the current tab and then calls the activity's goHome.
 */
package app.ui.listener;

import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class HomeNavigationClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public HomeNavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawers();
        activity.bottomNav.setSelectedItemId(R.id.navigation_home);
        activity.refreshCurrentTab();
        activity.goHome();
    }
}
