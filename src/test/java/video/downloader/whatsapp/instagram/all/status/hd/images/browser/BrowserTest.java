package video.downloader.whatsapp.instagram.all.status.hd.images.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import app.browser.FoundVideosList;
import app.data.store.BrowserHistoryManager;
import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.LocalServer;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivityTest;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadVideo;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadsScreenTest;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.DownloadQueues;
import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.BrowserScreen;
import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.FacebookBrowserScreen;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    LocalServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // 4096 bytes of ones, so the detected size reads "4096".
        byte[] video = new byte[4096];
        Arrays.fill(video, (byte) 1);
        server = new LocalServer().serve("/page.html", "text/html", "<video src=clip.mp4>".getBytes())
                .serve("/clip.mp4", "video/mp4", video).serve("/clip2.mp4", "video/mp4", video);
        activity = MainActivityTest.start();
        // The queue is a shared singleton; clearing it lets getTopVideo see only what this test
        // adds.
        DownloadQueues.getInstance(activity).getDownloads().clear();
    }

    @After
    public void tearDown() {
        server.close();
    }

    BrowserWindow openPage() {
        return openPage("/page.html");
    }

    BrowserWindow openPage(String path) {
        // Types the server address into the search bar and presses Go; after idling, the first
        // page of the current browser is returned, so the new page is taken to sit at index 0.
        activity.searchBar.setText(server.url(path), false);
        activity.findViewById(R.id.tvGo).performClick();
        ShadowLooper.idleMainLooper();
        return activity.currentBrowser().pages.get(0);
    }

    /** The page reports a resource; waits until the main thread has listed count videos. */
    static void found(BrowserWindow page, String url, int count) throws InterruptedException {
        // Detection runs off the main thread (the next test idles its handler's looper), so
        // results arrive as posts to the main looper.
        shadowOf(page.webView).getWebViewClient().onLoadResource(page.webView, url);
        // Polls up to 100 rounds of 20 ms, about two seconds, and stops early once count videos
        // are listed; a timeout does not fail here, the caller's assertions do.
        for (int i = 0; i < 100 && page.foundVideosAdapter.videos.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs anything posted after the last check.
        ShadowLooper.idleMainLooper();
    }

    static void clickDownload(BrowserWindow page) {
        // Layout gives the list its row views, so row 0's download button exists to click.
        page.foundVideosAdapter.recyclerView.measure(0, 0);
        page.foundVideosAdapter.recyclerView.layout(0, 0, 1000, 1000);
        page.foundVideosAdapter.recyclerView.getChildAt(0).findViewById(R.id.videoFoundDownload).performClick();
    }

    @Test
    public void aVideoOnThePageIsDetectedListedAndQueued() throws Exception {
        BrowserWindow page = openPage();
        found(page, server.url("/clip.mp4"), 1);
        FoundVideosList.FoundVideo video = page.foundVideosAdapter.videos.get(0);
        // Size comes from the served byte count, type from the file, and website is the server's
        // host.
        assertEquals("4096", video.size);
        assertEquals("mp4", video.type);
        assertEquals(server.url("/page.html"), video.page);
        assertEquals("127.0.0.1", video.website);

        // Granting the permission before the click lets the download queue at once; the permission
        // test below leaves it out.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        clickDownload(page);
        DownloadVideo queued = DownloadQueues.getInstance(activity).getTopVideo();
        assertEquals(server.url("/clip.mp4"), queued.link);
        // The service-start intent found by the DownloadsScreenTest helper carries the same link.
        assertEquals(server.url("/clip.mp4"), DownloadsScreenTest.nextDownloadStart(activity).getStringExtra("link"));
        // A queued video is taken off the found list.
        assertTrue(page.foundVideosAdapter.videos.isEmpty());
    }

    @Test
    public void theDetectionThreadLeavesTheListedVideosToTheMainThread() {
        BrowserWindow page = openPage();
        PageWebViewClient client = (PageWebViewClient) shadowOf(page.webView).getWebViewClient();
        client.onLoadResource(page.webView, server.url("/clip.mp4"));
        // Idling only the detection handler's looper leaves the list empty; it fills once the main
        // looper runs, so adapter changes happen on the main thread.
        shadowOf(client.handler.getLooper()).idle();
        assertTrue(page.foundVideosAdapter.videos.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.foundVideosAdapter.videos.size());
    }

    @Test
    public void aPermissionGrantedInTheAppSettingsLetsTheDownloadGoOn() throws Exception {
        BrowserWindow page = openPage();
        found(page, server.url("/clip.mp4"), 1);
        clickDownload(page);
        // Without the storage permission the click queues nothing.
        assertNull(DownloadQueues.getInstance(activity).getTopVideo());

        // the user allows storage on the app's settings page and comes back
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The result arrives as RESULT_CANCELED, yet the download still queues once the permission
        // is held, so the permission, not the result code, decides.
        activity.onActivityResult(1337, Activity.RESULT_CANCELED, null);
        assertEquals(server.url("/clip.mp4"), DownloadQueues.getInstance(activity).getTopVideo().link);
    }

    @Test
    public void aFoundVideoVibratesOnlyWhileTheSwitchIsOn() throws Exception {
        BrowserWindow page = openPage();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        SharedPreferences settings = activity.getSharedPreferences("settings", 0);
        // commit writes synchronously, so both switches are off before detection reads them.
        settings.edit().putBoolean(activity.getString(R.string.vibrateON), false).putBoolean(activity.getString(R.string.soundON), false).commit();
        found(page, server.url("/clip.mp4"), 1);
        assertEquals(0, vibrator.getMilliseconds());

        settings.edit().putBoolean(activity.getString(R.string.vibrateON), true).putBoolean(activity.getString(R.string.soundON), true).commit();
        found(page, server.url("/clip2.mp4"), 2);
        // The second find, with the switch on, is expected to vibrate for 200 ms.
        assertEquals(200, vibrator.getMilliseconds());
    }

    @Test
    public void rangedChunksOfOneVimeoVideoAreListedOnce() throws Exception {
        // The page is served under a path holding the vimeo.com host name, which these assertions
        // tie to the merging of ranged chunks.
        server.serve("/vimeo.com/page.html", "text/html", "<video>".getBytes());
        BrowserWindow page = openPage("/vimeo.com/page.html");
        found(page, server.url("/clip.mp4?range=0-99"), 1);
        // Both addresses name one file with different range queries; found waits for two entries
        // that never come, using its full polling time, and the list keeps one.
        found(page, server.url("/clip.mp4?range=100-199"), 2);
        assertEquals(1, page.foundVideosAdapter.videos.size());
    }

    @Test
    public void aPageTheSystemBuildsAgainListsAndOffersItsVideos() throws Exception {
        // The window is built from a url argument and added straight to main_content, without the
        // search bar, as when the system recreates the fragment.
        BrowserWindow window = new BrowserWindow();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("url", server.url("/page.html"));
        window.setArguments(args);
        activity.fragmentManager.beginTransaction().add(R.id.main_content, window).commitNow();
        found(window, server.url("/clip.mp4"), 1);
        // With a video found, the floating button opens the qualities dialog.
        window.downloadFab.performClick();
        assertTrue(window.qualitiesDialog.isShowing());
    }

    @Test
    public void aVisitedPageIsKeptInHistoryUnlessBrowsingIsPrivate() {
        BrowserWindow page = openPage();
        // Delivering the title is what writes the history row the query below reads back.
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "Local page");
        BrowserHistoryManager history = new BrowserHistoryManager(activity);
        android.database.Cursor row = history.db.query("visited_pages", new String[]{"title", "link"}, null, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("Local page", row.getString(0));
        assertEquals(server.url("/page.html"), row.getString(1));
        row.close();

        // After the private switch is clicked, a new page's title adds no row, so the count stays
        // at one.
        activity.privateBrowsingSwitch.performClick();
        page = openPage("/private.html");
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "Private page");
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(history.db, "visited_pages"));
    }

    @Test
    public void anAdHostIsBlockedOnlyWhileAdBlockIsOn() {
        BrowserWindow page = openPage();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        String ad = "http://ads.doubleclick.net/ad/banner.js";
        // A non-null response means the request was blocked; the same "/ad/" path on another host
        // passes, so the decision rests on the host.
        assertNotNull(client.shouldInterceptRequest(page.webView, ad));
        assertNull(client.shouldInterceptRequest(page.webView, "http://news.example/ad/page.html"));

        // With the ad-block setting off, the same address is no longer blocked.
        activity.getSharedPreferences("settings", 0).edit().putBoolean(activity.getString(R.string.adBlockON), false).commit();
        assertNull(client.shouldInterceptRequest(page.webView, ad));
    }

    @Test
    public void aTapInTheFeedQueuesItsMedia() {
        // Selecting the feed tab creates the BrowserScreen tagged "Feed".
        activity.bottomNav.setSelectedItemId(R.id.navigation_feed);
        ShadowLooper.idleMainLooper();
        BrowserScreen feed = (BrowserScreen) activity.fragmentManager.findFragmentByTag("Feed");
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The bridge method is called directly as the page's script would, on an inner-class
        // instance tied to the feed.
        feed.new BrowserJsBridge().onReceiveImageUrl(server.url("/clip.mp4"));
        ShadowLooper.idleMainLooper();
        DownloadVideo queued = DownloadQueues.getInstance(activity).getTopVideo();
        assertEquals(server.url("/clip.mp4"), queued.link);
        // Size and type are filled from the server's answer: 4096 bytes and mp4.
        assertEquals("4096", queued.size);
        assertEquals("mp4", queued.type);
    }

    @Test
    public void backInAFeedGoesBackOnePage() {
        activity.bottomNav.setSelectedItemId(R.id.navigation_feed);
        ShadowLooper.idleMainLooper();
        FacebookBrowserScreen facebook = new FacebookBrowserScreen();
        // The Facebook screen is added over android.R.id.content so the same back check runs on
        // both web views.
        activity.fragmentManager.beginTransaction().add(android.R.id.content, facebook).commitNow();
        for (WebView view : new WebView[]{((BrowserScreen) activity.fragmentManager.findFragmentByTag("Feed")).webView, facebook.webView}) {
            for (String path : new String[]{"/page.html", "/clip.mp4", "/clip2.mp4"}) {
                // Three history entries leave pages to go back to.
                shadowOf(view).pushEntryToHistory(server.url(path));
            }
            // The key listener is read by reflection from View's private listener info, since View
            // offers no getter for it.
            View.OnKeyListener back = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
            assertTrue(back.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(back.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
            // Both the down and the up events are consumed, but only one goBack happens.
            assertEquals(1, shadowOf(view).getGoBackInvocations());
        }
    }

    @Test
    public void aPageSavedFromTheFeedLandsInTheDownloadFolder() throws Exception {
        activity.bottomNav.setSelectedItemId(R.id.navigation_feed);
        ShadowLooper.idleMainLooper();
        BrowserScreen feed = (BrowserScreen) activity.fragmentManager.findFragmentByTag("Feed");
        // A data URL carrying a base64 HTML page, the form the bridge receives for saved blobs.
        String page = "data:text/html;base64," + Base64.encodeToString("<p>saved</p>".getBytes(), Base64.NO_WRAP);
        // no download folder yet: nothing is written, and the user is not told otherwise
        feed.new BrowserJsBridge().getBase64FromBlobData(page);
        // With no download folder the save fails and the problem toast is shown.
        assertEquals(activity.getString(R.string.problem_downloading_video), ShadowToast.getTextOfLatestToast());

        new File(AppUtils.getDownloadPath()).mkdirs();
        feed.new BrowserJsBridge().getBase64FromBlobData(page);
        // Saved pages end in "_.htm"; exactly one is expected after the second call.
        File[] saved = new File(AppUtils.getDownloadPath()).listFiles((dir, name) -> name.endsWith("_.htm"));
        assertEquals(1, saved.length);
        assertEquals("<p>saved</p>", new String(java.nio.file.Files.readAllBytes(saved[0].toPath())));
        assertEquals("Success...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloaded3gpVideoIsListedInFinished() throws Exception {
        byte[] clip = "3gp bytes".getBytes();
        server.serve("/clip.3gp", "video/3gpp", clip);
        BrowserWindow page = openPage();
        found(page, server.url("/clip.3gp"), 1);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        clickDownload(page);
        // The service is started with the intent the click sent, as the system would deliver it.
        Robolectric.buildService(DownloadManager.class, DownloadsScreenTest.nextDownloadStart(activity)).create().startCommand(0, 1);
        // The output file is named from the queue head's name plus ".3gp".
        File file = new File(AppUtils.getDownloadPath(), DownloadQueues.getInstance(activity).getTopVideo().name + ".3gp");
        // Waits up to about two seconds for the file to reach the served length.
        for (int i = 0; i < 100 && file.length() < clip.length; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, DownloadsScreenTest.openDownloads(activity).completedFragment.content.adapter.getItemCount());
    }
}
