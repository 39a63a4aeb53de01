/*
 * Shows a popup from the tab icon with two actions: close the selected tab, or close every other
 * tab. activity.browsers, activity.tabs and the tabs adapter's list are addressed by the same
 * index. Each removal therefore touches all of them, together with the tab's fragment (tag
 * "Browser_" plus the tab id) and its database row. Failures are printed and swallowed, and the
 * handler always returns true.
 */
package app.ui.listener;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.util.ListIterator;

import app.model.BrowserTabs;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

/**
 * Handler for onClick event of tab menu
 */
public class TabsMenuClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final ImageView tabIcon;

    public TabsMenuClickListener(MainActivity activity, ImageView tabIcon) {
        this.activity = activity;
        this.tabIcon = tabIcon;
    }

    @Override
    public void onClick(View v) {
        // The popup is anchored to the stored tab icon, not to the clicked view.
        PopupMenu menu = new PopupMenu(activity, tabIcon);
        menu.getMenuInflater().inflate(R.menu.tabs_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.close_current:
                        try {
                            // Windows are destroyed and the fragment is removed and flushed before
                            // any list entry is dropped. The fragment lookup needs activity.tabs
                            // to still hold the tab at selectedTabIndex.
                            activity.browsers.get(activity.selectedTabIndex).destroyWindows();
                            activity.fragmentManager.beginTransaction().remove(activity.fragmentManager.findFragmentByTag("Browser_" + activity.tabs.get(activity.selectedTabIndex).tabId)).commit();
                            activity.getSupportFragmentManager().executePendingTransactions();

                            activity.browsers.remove(activity.selectedTabIndex);
                            // The tab id is read from the adapter's list before activity.tabs
                            // loses the entry.
                            activity.browserTabsDb.deleteTab(activity.tabsAdapter.tabs.get(activity.selectedTabIndex).tabId);
                            activity.tabs.remove(activity.selectedTabIndex);
                            activity.tabsAdapter.notifyItemRemoved(activity.selectedTabIndex);

                            // Closing the only tab opens a fresh one, so there is a tab left to
                            // select.
                            if (activity.tabs.size() == 0) {
                                activity.addNewTab();
                            }

                            activity.clearSelectedTabFlags();

                            // Picks the new selection. Closing index 0 selects the new first tab;
                            // any other index selects the last tab. With tabs A, B, C and B
                            // closed, A and C remain, and C becomes selected at index 1.
                            if (activity.selectedTabIndex == 0) {
                                activity.browserTabsDb.selectTab(activity.tabs.get(0).tabId);
                                activity.tabs.get(0).selected = true;
                                activity.selectedTabIndex = 0;
                            } else {
                                activity.browserTabsDb.selectTab(activity.tabs.get(activity.tabs.size() - 1).tabId);
                                activity.tabs.get(activity.tabs.size() - 1).selected = true;
                                activity.selectedTabIndex = activity.tabs.size() - 1;
                            }

                            activity.tabsAdapter.notifyDataSetChanged();
                            // Showing the new tab's fragment is caught separately, so
                            // updateTabCount below still runs if it fails.
                            try {
                                activity.fragmentManager.beginTransaction().show(activity.fragmentManager.findFragmentByTag("Browser_" + activity.tabs.get(activity.selectedTabIndex).tabId)).commit();
                                activity.getSupportFragmentManager().executePendingTransactions();
                                activity.selectedFragmentTag = "Browser_" + activity.tabs.get(activity.selectedTabIndex).tabId;
                                activity.refreshCurrentTab();
                                activity.restoreSearchBarText();
                                activity.updateNavButtons();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            activity.updateTabCount();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        break;
                    case R.id.close_others:
                        try {
                            // A ListIterator removes from activity.tabs while j tracks the same
                            // position in browsers and in the adapter list. j advances only on a
                            // kept tab, because a removal shifts later entries down. With A, B, C
                            // and B selected: A is removed at j 0, B is kept so j becomes 1, and C
                            // is removed at j 1.
                            ListIterator<BrowserTabs> iterator = activity.tabs.listIterator();
                            // Every tab whose id equals the selected tab's id is kept.
                            long id = activity.tabsAdapter.tabs.get(activity.selectedTabIndex).tabId;
                            int j = 0;
                            while(iterator.hasNext()) {
                                if (iterator.next().tabId != id) {
                                    activity.browsers.get(j).destroyWindows();
                                    activity.fragmentManager.beginTransaction().remove(
                                            activity.fragmentManager.findFragmentByTag("Browser_" + activity.tabs.get(j).tabId)).commit();
                                    activity.getSupportFragmentManager().executePendingTransactions();
                                    activity.browsers.remove(j);
                                    activity.browserTabsDb.deleteTab(activity.tabsAdapter.tabs.get(j).tabId);
                                    iterator.remove();
                                    activity.tabsAdapter.notifyItemRemoved(j);
                                } else {
                                    j++;
                                }
                            }
                            // The kept tab is now first, so the index becomes 0.
                            activity.selectedTabIndex = 0;
                            activity.updateTabCount();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        break;
                }
                return true;
            }
        });
        menu.show();
    }
}
