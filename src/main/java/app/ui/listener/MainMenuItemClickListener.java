/*
 * Dispatches the top-right popup menu by item id. Each branch either acts on the main activity's
 * tabs, bookmarks, drawer, theme or settings fragment, or starts another screen or an external
 * intent. Every known id returns true, so the popup treats the click as handled; unknown ids fall
 * through to false. The bookmark and settings branches wrap their work in try/catch and only print
 * failures, so a broken state makes the item quietly do nothing.
 */
package app.ui.listener;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import app.data.store.BookmarkDatabase;
import app.model.LinkInfo;
import app.util.AppUtils;
import app.util.PrefsManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.GuideActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.HistoryActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.Settings;

/**
 * Handler for on click of menu item
 * Right top menu
 */
public class MainMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final MainActivity activity;

    public MainMenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.new_tab) {
            activity.addNewTab();
            activity.updateTabCount();
            return true;
        } else if (id == R.id.history) {
            Intent intent = new Intent(activity, HistoryActivity.class);
            activity.startActivity(intent);
            return true;
        } else if (id == R.id.copy_link) {
            // Only non-blank text is copied. A blank bar shows no toast, but the item still counts
            // as handled.
            if (activity.searchBar.getText().toString().trim().length() > 0) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied URL", activity.searchBar.getText().toString().trim());
                clipboard.setPrimaryClip(clip);
                AppUtils.showToast(activity, activity.getString(R.string.copied));
            }
            return true;
        } else if (id == R.id.bookmarks) {
            // Toggles the end-side drawer, which is the right side in left-to-right layouts: if it
            // is open it closes, otherwise it opens.
            if (activity.drawerLayout.isDrawerOpen(Gravity.END)) {
                activity.drawerLayout.closeDrawer(Gravity.END);
            } else {
                activity.drawerLayout.openDrawer(Gravity.END);
            }
            return true;
        } else if (id == R.id.add_bookmark) {
            // Any exception, for instance a selectedTabIndex outside the browsers list, is
            // printed, and the item still returns true.
            try {
                // Requires at least one window in the current tab and a tab title other than "Home
                // Page". The duplicate check and the stored title and URL come from the last
                // window's WebView.
                if (activity.browsers.get(activity.selectedTabIndex).pages.size() > 0) {
                    if (!activity.tabs.get(activity.selectedTabIndex).currentLink.title.equals("Home Page")) {
                        BookmarkDatabase bookmarksDb = new BookmarkDatabase(activity);
                        // Duplicates are detected by the page URL alone; a match shows the
                        // already-added toast and nothing is stored.
                        if (!bookmarksDb.isBookmarked(activity.browsers.get(activity.selectedTabIndex).pages.get(activity.browsers.get(activity.selectedTabIndex).pages.size() - 1).webView.getUrl())) {
                            LinkInfo bookmark = new LinkInfo();
                            bookmark.title = activity.browsers.get(activity.selectedTabIndex).pages.get(activity.browsers.get(activity.selectedTabIndex).pages.size() - 1).webView.getTitle();
                            bookmark.url = activity.browsers.get(activity.selectedTabIndex).pages.get(activity.browsers.get(activity.selectedTabIndex).pages.size() - 1).webView.getUrl();
                            bookmarksDb.addBookmark(bookmark);
                            // The new bookmark goes to the top of the in-memory list, matching the
                            // insert notification at index 0, after addBookmark returns.
                            activity.bookmarks.add(0, bookmark);
                            activity.bookmarksAdapter.notifyItemInserted(0);
                            AppUtils.showToast(activity, activity.getString(R.string.bookmark_added_successfully));
                        } else {
                            AppUtils.showToast(activity, activity.getString(R.string.this_page_is_already_added_in_bookmark));
                        }
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            return true;
        } else if (id == R.id.share) {
            AppUtils.shareApp(activity);
            return true;
        } else if (id == R.id.rate) {
            AppUtils.showRateDialog(activity, "");
            return true;
        } else if (id == R.id.more_apps) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
            return true;
        } else if (id == R.id.theme) {
            // Toggles the theme from the stored NightMode string: only "no" turns night mode on.
            // Any other value, or an absent key read as "", turns it off.
            if (PrefsManager.getInstance().prefs.getString("NightMode", "").equals("no")) {
                activity.setNightMode(true);
            } else {
                activity.setNightMode(false);
            }
            return true;
        } else if (id == R.id.scan) {
            // Logs a usage event through AppUtils before opening the scanner listing.
            AppUtils.logFirebaseEvent(activity, "FeatureUsabilityItemId", "FeatureUsabilityEvent", "Scan", "Home -> Right Menu -> Scan");
            try {
                // The market: URI needs a store app to handle it. If none does,
                // ActivityNotFoundException triggers the same listing over http.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=qrcodescanner.barcodescanner.qrcode.barcode.qrscanner.reader.free")));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=qrcodescanner.barcodescanner.qrcode.barcode.qrscanner.reader.free")));
            }
            return true;
        } else if (id == R.id.assistive_help) {
            // Each showcase key is reset before the home page and tutorial are shown.
            // The list includes the key used by DrawerShowcaseListener.
            MaterialShowcaseView.resetSingleUse(activity, "OPEN_DOWNLOADS");
            MaterialShowcaseView.resetSingleUse(activity, "ADD_NEW_TAB_LEFT_MENU");
            MaterialShowcaseView.resetSingleUse(activity, "CLICK_DOWNLOAD_FAB_ICON");
            MaterialShowcaseView.resetSingleUse(activity, "OPEN_LEFT_MENU");
            MaterialShowcaseView.resetSingleUse(activity, "OPEN_SITE");
            MaterialShowcaseView.resetSingleUse(activity, "VAULT_ICON");
            MaterialShowcaseView.resetSingleUse(activity, "DOWNLOAD_VIDEO");
            activity.showHomePage();
            activity.showShowcaseTutorial();
            return true;
        } else if (id == R.id.language) {
            AppUtils.showLanguageDialog(activity);
            return true;
        } else if (id == R.id.help) {
            Intent intent = new Intent(activity, GuideActivity.class);
            // The guide screen receives a fixed VideoUrl extra.
            intent.putExtra("VideoUrl", "C-PaS6rTSVs");
            activity.startActivity(intent);
            return true;
        } else if (id == R.id.settings) {
            try {
                // The Settings tag prevents adding a second copy; if one is already attached, the
                // tap does nothing.
                if (activity.fragmentManager.findFragmentByTag("Settings") == null) {
                    // The current browser, the bottom navigation and the next/previous bar are
                    // hidden before the Settings fragment is added into main_content.
                    activity.browsers.get(activity.selectedTabIndex).hideBrowser();
                    activity.bottomNav.setVisibility(View.GONE);
                    activity.nextPreviousLayout.setVisibility(View.GONE);
                    activity.fragmentManager.beginTransaction().add(R.id.main_content, new Settings(), "Settings").commit();
                    activity.getFragmentManager().executePendingTransactions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Unhandled ids return false, so the popup can pass the click on.
        return false;
    }
}
