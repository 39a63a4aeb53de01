package video.downloader.whatsapp.instagram.all.status.hd.images.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.browser.FoundVideosList;
import app.data.store.BrowserHistoryManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.LocalServer;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivityTest;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadVideo;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.DownloadQueues;
import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.BrowserScreen;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    LocalServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        byte[] video = new byte[4096];
        Arrays.fill(video, (byte) 1);
        server = new LocalServer().serve("/page.html", "text/html", "<video src=clip.mp4>".getBytes())
                .serve("/clip.mp4", "video/mp4", video);
        activity = MainActivityTest.start();
        DownloadQueues.getInstance(activity).getDownloads().clear();
    }

    @After
    public void tearDown() {
        server.close();
    }

    BrowserWindow openPage() {
        activity.searchBar.setText(server.url("/page.html"));
        activity.findViewById(R.id.tvGo).performClick();
        ShadowLooper.idleMainLooper();
        return activity.currentBrowser().pages.get(0);
    }

    @Test
    public void aVideoOnThePageIsDetectedListedAndQueued() throws Exception {
        BrowserWindow page = openPage();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onLoadResource(page.webView, server.url("/clip.mp4"));
        for (int i = 0; i < 100 && page.foundVideosAdapter.videos.isEmpty(); i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        FoundVideosList.FoundVideo video = page.foundVideosAdapter.videos.get(0);
        assertEquals("4096", video.size);
        assertEquals("mp4", video.type);
        assertEquals(server.url("/page.html"), video.page);
        assertEquals("127.0.0.1", video.website);

        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        page.foundVideosAdapter.recyclerView.measure(0, 0);
        page.foundVideosAdapter.recyclerView.layout(0, 0, 1000, 1000);
        page.foundVideosAdapter.recyclerView.getChildAt(0).findViewById(R.id.videoFoundDownload).performClick();
        DownloadVideo queued = DownloadQueues.getInstance(activity).getTopVideo();
        assertEquals(server.url("/clip.mp4"), queued.link);
        assertEquals("video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadManager",
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(page.foundVideosAdapter.videos.isEmpty());
    }

    @Test
    public void aVisitedPageIsKeptInHistory() {
        BrowserWindow page = openPage();
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "Local page");
        BrowserHistoryManager history = new BrowserHistoryManager(activity);
        android.database.Cursor row = history.db.query("visited_pages", new String[]{"title", "link"}, null, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("Local page", row.getString(0));
        assertEquals(server.url("/page.html"), row.getString(1));
        row.close();
    }

    @Test
    public void anAdHostIsBlockedOnlyWhileAdBlockIsOn() {
        BrowserWindow page = openPage();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        String ad = "http://ads.doubleclick.net/ad/banner.js";
        assertNotNull(client.shouldInterceptRequest(page.webView, ad));
        assertNull(client.shouldInterceptRequest(page.webView, "http://news.example/ad/page.html"));

        activity.getSharedPreferences("settings", 0).edit().putBoolean(activity.getString(R.string.adBlockON), false).commit();
        assertNull(client.shouldInterceptRequest(page.webView, ad));
    }

    @Test
    public void aTapInTheFeedQueuesItsMedia() {
        activity.bottomNav.setSelectedItemId(R.id.navigation_feed);
        ShadowLooper.idleMainLooper();
        BrowserScreen feed = (BrowserScreen) activity.fragmentManager.findFragmentByTag("Feed");
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        feed.new BrowserJsBridge().onReceiveImageUrl(server.url("/clip.mp4"));
        ShadowLooper.idleMainLooper();
        DownloadVideo queued = DownloadQueues.getInstance(activity).getTopVideo();
        assertEquals(server.url("/clip.mp4"), queued.link);
        assertEquals("4096", queued.size);
        assertEquals("mp4", queued.type);
    }
}
