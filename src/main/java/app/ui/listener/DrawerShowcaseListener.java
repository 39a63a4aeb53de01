/*
 * Drawer listener that reacts only to opening. When the left navigation drawer opens, it shows the
 * new-tab showcase anchored on the add-tab layout; sliding, closing and state changes do nothing.
 */
package app.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class DrawerShowcaseListener implements DrawerLayout.DrawerListener {

    public final MainActivity activity;

    public DrawerShowcaseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Compares view ids, so opening any other drawer shows nothing. The key
        // ADD_NEW_TAB_LEFT_MENU is one of those the menu's assistive help resets.
        if (drawerView.getId() == activity.leftNavView.getId()) {
            AppUtils.showShowcase(activity, false, 200, "ADD_NEW_TAB_LEFT_MENU", activity.addNewTabLayout, activity.getString(R.string.new_tab), activity.getString(R.string.showcase_add_new_tab), activity.getString(R.string.showcase_got_it), null);
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
