/*
 * Drives MainActivity under Robolectric through its real views, menus and dialogs. start builds
 * and shows the screen, go and clickMenu act as a user would, confirm presses the last dialog's
 * positive button, and loadedUrl and find read back results. Each step idles the main looper so
 * that posted work lands before an assertion. The tests cover the address bar, suggestions, night
 * mode, language, tips, the rating card, help, bookmarks, speed dial, tabs, bottom navigation and
 * settings.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import app.data.store.BrowserHistoryManager;
import app.util.PrefsManager;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import video.downloader.whatsapp.instagram.all.status.hd.images.LocalServer;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.browser.BrowserWindow;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup runs create, start and resume and makes the screen visible; idling afterwards runs the
     * work the screen posts while starting.
     */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Reads the newest page of the current browser, the last entry in pages, and asks its WebView
     * shadow for the last URL it loaded. With no pages the list lookup throws.
     */
    public static String loadedUrl(MainActivity activity) {
        BrowserWindow page = activity.currentBrowser().pages.get(activity.currentBrowser().pages.size() - 1);
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /**
     * Types the text into the bar, presses Go and drains the looper, so that loadedUrl sees the
     * page that was asked for.
     */
    static void go(MainActivity activity, String text) {
        activity.searchBar.setText(text, false);
        activity.findViewById(R.id.tvGo).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the overflow popup and returns the item without activating it.
     */
    static MenuItem menuItem(MainActivity activity, int id) {
        activity.findViewById(R.id.btn_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup.getMenu().findItem(id);
    }

    public static void clickMenu(MainActivity activity, int id) {
        activity.findViewById(R.id.btn_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item goes straight to the popup's click listener, which is what a tap on that row
        // would call.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        // Handles both AppCompat and platform alert dialogs, since screens may build either kind.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void goOpensAUrlOrSearchesForText() {
        MainActivity activity = start();
        go(activity, "example.org/page");
        assertEquals("http://example.org/page", loadedUrl(activity));

        // Text that is not an address becomes a Google search with the query percent-encoded:
        // "cats & dogs" gives cats%20%26%20dogs.
        go(activity, "cats & dogs");
        assertEquals("https://google.com/search?q=cats%20%26%20dogs", loadedUrl(activity));
    }

    @Test
    public void theKeyboardActionOfTheAddressBarLoadsLikeGo() {
        MainActivity activity = start();
        activity.searchBar.setText("example.org/key", false);
        // The bar's own IME action is masked out and sent, so the test follows whatever action the
        // layout sets.
        activity.searchBar.onEditorAction(activity.searchBar.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        ShadowLooper.idleMainLooper();
        assertEquals("http://example.org/key", loadedUrl(activity));
    }

    @Test
    public void typedTextListsSuggestionsAndPickingOneSearchesIt() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // The body holds the query and then three entries, one of them empty, yet two
            // suggestions are expected, so the blank entry is dropped and "cat memes" moves to
            // position 1.
            server.serve("/complete/search", "application/json", "[\"cat\",[\"cat videos\",\"\",\"cat memes\"]]".getBytes());
            // the suggestion host, and any other https host, is this local server from here on
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Only the file part of the https URL is kept, so the request reaches the
                    // local server whatever its host. Returning null for other protocols leaves
                    // them on their default handlers. The factory can be set only once per JVM; a
                    // second call throws an Error.
                    return new URL(server.url(url.getFile())).openConnection();
                }
            });
            MainActivity activity = start();
            activity.searchBar.setText("cat");
            ListAdapter suggestions = activity.searchBar.getAdapter();
            // Suggestions arrive asynchronously, so the loop polls up to 100 times, 20 ms apart
            // (about two seconds), idling the looper each time so the result can reach the
            // adapter.
            for (int i = 0; i < 100 && suggestions.getCount() == 0; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, suggestions.getCount());
            assertEquals("cat memes", suggestions.getItem(1));

            // The listener is called with no parent or view; position 1 picks "cat memes", which
            // is searched for.
            activity.searchBar.getOnItemClickListener().onItemClick(null, null, 1, 1);
            ShadowLooper.idleMainLooper();
            assertEquals("https://google.com/search?q=cat%20memes", loadedUrl(activity));

            // a press on a row of the list picks it too
            View row = suggestions.getView(0, null, new android.widget.FrameLayout(activity));
            row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
            row.layout(0, 0, 400, row.getMeasuredHeight());
            // Only ACTION_DOWN is sent, and the expected URL for "cat videos" at position 0 shows
            // that the press alone picks the row.
            row.findViewById(R.id.layoutContent).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ShadowLooper.idleMainLooper();
            assertEquals("https://google.com/search?q=cat%20videos", loadedUrl(activity));
        }
    }

    /**
     * Night mode recreates every live screen, so this test runs in a sandbox of its own (the
     * extra instrumented package only sets it apart), where no screen of an earlier test is alive.
     */
    @Test
    @Config(instrumentedPackages = "video.downloader")
    public void nightModeChosenInTheMenuAppliesAfterTheRestart() {
        // day mode is stored on the first switch, when nothing was stored before
        ActivityController<MainActivity> day = Robolectric.buildActivity(MainActivity.class).setup();
        // The switch also starts the screen again, and that intent is kept from the shadow.
        clickMenu(day.get(), R.id.theme);
        assertEquals("no", PrefsManager.getInstance().prefs.getString("NightMode", ""));
        Intent restart = shadowOf(day.get()).getNextStartedActivity();
        // The day screen is torn down so that only one MainActivity is alive when the mode
        // changes.
        day.pause().stop().destroy();

        MainActivity before = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        try {
            clickMenu(before, R.id.theme);
            assertEquals("yes", PrefsManager.getInstance().prefs.getString("NightMode", ""));
            // Choosing night finishes the current screen and starts a new one, whose configuration
            // must then report night.
            assertTrue(before.isFinishing());
            MainActivity night = Robolectric.buildActivity(MainActivity.class, shadowOf(before).getNextStartedActivity()).setup().get();
            assertEquals(Configuration.UI_MODE_NIGHT_YES, night.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        } finally {
            // The default night mode is static, so it is put back to follow the system whatever
            // the outcome. This keeps later work in this sandbox from starting in night mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void aLanguageChosenInTheMenuAppliesAfterTheRestart() {
        MainActivity activity = start();
        clickMenu(activity, R.id.language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the language list is picked; after the confirm, the assertion shows it is
        // stored as "hi".
        dialog.getListView().performItemClick(dialog.getListView(), 1, 1);
        confirm();
        assertEquals("hi", PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""));
        // A newly started MainActivity reads the stored code, so its first locale reports the
        // language "hi".
        MainActivity restarted = start();
        assertEquals("hi", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void tipsShowTheTutorialAgain() {
        MainActivity activity = start();
        clickMenu(activity, R.id.assistive_help);
        // The showcase overlay is found by searching the window's views. Its first TextView in
        // depth-first order must hold the browser tabs title, which places the tutorial at its
        // tabs step.
        MaterialShowcaseView showcase = find(activity.getWindow().getDecorView(), MaterialShowcaseView.class);
        assertEquals(activity.getString(R.string.browser_tabs), find(showcase, TextView.class).getText().toString());
    }

    @Test
    public void theRateCardSendsHighRatingsToTheStoreAndLowOnesByMailWithFeedback() {
        MainActivity activity = start();
        // Earlier started activities are cleared so that the next one read comes from the rate
        // card.
        shadowOf(activity).clearNextStartedActivities();
        // Child 4 is the fifth star, and this high rating opens the store page for this package.
        activity.ratingBar.getChildAt(4).performClick();
        activity.rateUsView.performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        // Child 1 gives two stars, the value that the mail text later shows. This low rating
        // reveals the feedback box, and sending with the box empty only shows a toast and starts
        // nothing.
        activity.ratingBar.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.feedbackEditText.getVisibility());
        activity.rateUsView.performClick();
        assertEquals(activity.getString(R.string.please_enter_feedback), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.feedbackEditText.setText("More sites, please");
        activity.rateUsView.performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does. Its text
        // carries the rating and the feedback and is trimmed before the comparison.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Ratings: 2\n\nFeedback: More sites, please", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
    }

    @Test
    public void helpOpensTheGuideThatLoadsItsVideo() {
        MainActivity activity = start();
        clickMenu(activity, R.id.help);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(guide.getString(R.string.how_to_download), ((TextView) guide.findViewById(R.id.tvTitle)).getText().toString());

        // the network is there (the system's sticky broadcast), and the player page reports that it
        // is ready, as its script does
        guide.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        ShadowLooper.idleMainLooper();
        // The player's WebView is found inside the YouTube view, and the bridge it exposes to
        // JavaScript is called directly to report the API and the player as ready.
        WebView player = find(guide.findViewById(R.id.activity_main_youtubePlayerView), WebView.class);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(player).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        ShadowLooper.idleMainLooper();
        // The loaded URL must contain the id shown here, and it doubles as the failure message
        // when it does not.
        assertTrue(shadowOf(player).getLastLoadedUrl(), shadowOf(player).getLastLoadedUrl().contains("C-PaS6rTSVs"));
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match
     * among its children in child order, and null when nothing matches.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bookmarkIsAddedOpenedAndDeletedAfterAConfirm() {
        MainActivity activity = start();
        go(activity, "http://example.org/a");
        // Sets the title that the bookmark will store for the page.
        activity.tabs.get(activity.selectedTabIndex).currentLink.title = "Example";
        clickMenu(activity, R.id.add_bookmark);
        assertEquals(1, activity.bookmarks.size());

        // a second add of the same page is refused
        clickMenu(activity, R.id.add_bookmark);
        assertEquals(1, activity.bookmarks.size());

        // The recycler is measured and laid out in a 500 by 500 area so that it creates its rows;
        // before layout, getChildAt has no row to return.
        activity.bookmarksRecycler.measure(0, 0);
        activity.bookmarksRecycler.layout(0, 0, 500, 500);
        activity.bookmarksRecycler.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.bookmarks.get(0).url, loadedUrl(activity));

        // Deleting asks for confirmation first; only after confirm are both the list and the
        // database free of the page.
        activity.bookmarksRecycler.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        confirm();
        assertTrue(activity.bookmarks.isEmpty());
        assertFalse(activity.bookmarksDb.isBookmarked("http://example.org/a"));
    }

    @Test
    public void speedDialSiteIsAddedOnceAndOpens() {
        MainActivity activity = start();
        // Counts the tiles before adding, so the index of the new site can be worked out.
        int tiles = activity.sites.size();
        // The same name and address are entered twice, and the list grows by only one, so the
        // second add is refused.
        for (int i = 0; i < 2; i++) {
            MainActivity.showAddSpeedDialDialog(activity);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((com.google.android.material.textfield.TextInputLayout) dialog.findViewById(R.id.nameTextField)).getEditText().setText("Site");
            ((com.google.android.material.textfield.TextInputLayout) dialog.findViewById(R.id.addressTextField)).getEditText().setText("http://site.example/");
            dialog.findViewById(R.id.btnOk).performClick();
        }
        assertEquals(tiles + 1, activity.sites.size());
        // The new site sits at index tiles - 1, not at the end. For example, with 5 tiles before,
        // the list holds 6 and the site is at 4, so one entry stays after it.
        assertEquals("http://site.example/", activity.sites.get(tiles - 1).url);

        // The listener is built around the activity and handed the site directly, as a tap on the
        // tile would.
        new MainActivity.MainActivityListener(activity).onSiteClicked(activity.sites.get(tiles - 1));
        ShadowLooper.idleMainLooper();
        assertEquals("http://site.example/", loadedUrl(activity));
    }

    @Test
    public void tabsAreOpenedClosedAndRestoredAfterARestart() {
        MainActivity activity = start();
        clickMenu(activity, R.id.new_tab);
        clickMenu(activity, R.id.new_tab);
        // The screen starts with one tab, so two new tabs make three, and the tabs button shows
        // the same count.
        assertEquals(3, activity.tabs.size());
        assertEquals("3", ((android.widget.TextView) activity.findViewById(R.id.btn_tabs)).getText().toString());

        View close = activity.leftNavView.getHeaderView(0).findViewById(R.id.btnClose);
        close.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // close_current removes only the selected tab.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.close_current));
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.tabs.size());

        // A second MainActivity on the same storage restores the two remaining tabs, which shows
        // that closing a tab is saved.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(2, again.get().tabs.size());

        close = again.get().leftNavView.getHeaderView(0).findViewById(R.id.btnClose);
        close.performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        // close_others keeps just the selected tab.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.close_others));
        ShadowLooper.idleMainLooper();
        assertEquals(1, again.get().tabs.size());
    }

    @Test
    public void tabsStopAtTen() {
        MainActivity activity = start();
        // Twelve adds on top of the first tab still stop at ten.
        for (int i = 0; i < 12; i++) {
            activity.addNewTab();
        }
        assertEquals(10, activity.tabs.size());
    }

    @Test
    public void bottomNavigationOpensDownloadsAndBackReturnsHome() {
        MainActivity activity = start();
        activity.bottomNav.setSelectedItemId(R.id.navigation_downloads);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.fragmentManager.findFragmentByTag("Downloads"));
        assertTrue(activity.fragmentManager.findFragmentByTag("Downloads") instanceof DownloadsFragment);

        // Back from downloads removes the fragment and selects home again.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(activity.fragmentManager.findFragmentByTag("Downloads"));
        assertEquals(R.id.navigation_home, activity.bottomNav.getSelectedItemId());

        // back on the home screen ends in the exit dialog
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.exitDialog.isShowing());
    }

    @Test
    public void settingsSwitchesAreStoredAndHistoryIsCleared() {
        MainActivity activity = start();
        // A visited page is inserted directly so that there is history to clear.
        new BrowserHistoryManager(activity).db.execSQL("INSERT INTO visited_pages (title, link, time) VALUES (?, ?, ?)", new Object[]{"a", "http://a.example/", "1"});
        clickMenu(activity, R.id.settings);
        View settings = activity.fragmentManager.findFragmentByTag("Settings").getView();
        Switch adBlock = settings.findViewById(R.id.adBlockerSwitch);
        boolean was = adBlock.isChecked();
        adBlock.performClick();
        // The switch flips whatever its starting state was, and the new value must be stored in
        // the settings preferences under the adBlockON string as its key. The old value is passed
        // as the default, so a missing key fails the assertion.
        assertEquals(!was, activity.getSharedPreferences("settings", 0).getBoolean(activity.getString(R.string.adBlockON), was));

        settings.findViewById(R.id.clearHistory).performClick();
        confirm();
        // After the confirm, a new manager's view of visited_pages has no rows.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(new BrowserHistoryManager(activity).db, "visited_pages"));
    }
}
