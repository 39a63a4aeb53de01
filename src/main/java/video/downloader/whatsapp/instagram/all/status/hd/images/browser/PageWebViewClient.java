/*
 * Connects the web view's events to video detection, ad filtering and the address bar. Each loaded
 * resource becomes a UrlDetectTask on BrowserWindow's extraction handler. On that thread the task
 * matches its URL against the videourl_filters array and, on a match, either checks it at once
 * through videoCallback or queues it in the browser's VideoDetector while auto-detection is off. A
 * change of page URL restarts the detector's thread and clears its queue. Request interception
 * answers requests the current browser's ad blocker marks as ads with an empty response, and links
 * starting with "intent" are kept out of the web view.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.util.Objects;

import app.browser.VideoDetector;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class PageWebViewClient extends WebViewClient {

    /**
     * Holds one resource URL with the title and URL of the page it came from; it runs on the
     * extraction thread.
     */
    public class UrlDetectTask implements Runnable {
        public String resourceUrl = "https://";
        public String pageTitle = "";
        public String pageUrl = "";

        @Override
        public void run() {
            try {

                // Filters are compared against the lowercased URL, so a filter entry containing
                // uppercase letters never matches.
                String lowerUrl = this.resourceUrl.toLowerCase();
                String[] filters = browser.getResources().getStringArray(R.array.videourl_filters);
                int size = filters.length;
                int i = 0;
                boolean isFound = false;
                // Stops at the first filter found anywhere in the URL.
                while (i < size) {
                    if (lowerUrl.contains(filters[i])) {
                        isFound = true;
                        break;
                    }
                    ++i;
                }
                if (isFound) {
                    // videoCallback is a single shared object whose fields are overwritten for
                    // each match and which runs inline on this thread; because every task shares
                    // the one extraction looper, matches are processed one at a time in posting
                    // order.
                    videoCallback.resourceUrl = this.resourceUrl;
                    videoCallback.pageTitle = this.pageTitle;
                    videoCallback.pageUrl = this.pageUrl;
                    videoCallback.retries = 0;
                    if (browser.autoVideoDetect) {
                        videoCallback.run();
                    } else {
                        // With detection off only the URL, page and title are queued;
                        // BrowserWindow.onClick later turns each entry into a fresh
                        // VideoFoundHandler.
                        browser.videoDetector.enqueue(this.resourceUrl, this.pageUrl, this.pageTitle);
                    }
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public final BrowserWindow browser;
    /**
     * The extraction thread's handler from BrowserWindow.onViewCreated; every UrlDetectTask is
     * posted here.
     */
    public final Handler handler;
    /**
     * The task of the newest resource; each resource gets its own.
     */
    public PageWebViewClient.UrlDetectTask pendingUrlTask;
    /**
     * Page URL at the previous resource; a different current URL marks a page change.
     */
    public String lastUrl;
    public BrowserWindow.VideoFoundHandler videoCallback;

    public PageWebViewClient(final BrowserWindow browser, final Handler handler) {
        this.pendingUrlTask = new UrlDetectTask();
        this.browser = browser;
        this.handler = handler;
        this.videoCallback = browser.new VideoFoundHandler();

        // Taken from the web view before any load, so it may be null, in which case the first
        // resource with a page URL counts as a page change.
        this.lastUrl = this.browser.webView.getUrl();
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        try {
            String pageUrl = webView.getUrl();
            String pageTitle = webView.getTitle();
            // On pages with this host the download button is hidden and no resource is checked.
            // getUrl() can return null early in a load; the exception is then caught and that
            // resource is not checked.
            if (pageUrl.contains("youtube.com")) {
                this.browser.downloadFab.setVisibility(View.GONE);
                return;
            }
            if (!pageUrl.equals(this.lastUrl)) {
                // a new page: restart the detection thread and drop pending requests
                this.lastUrl = pageUrl;
                final VideoDetector videoDetector = this.browser.videoDetector;
                // Quitting discards tasks not yet started on the old thread, so queued detections
                // from the previous page are not reported.
                videoDetector.handler.getLooper().quit();
                final HandlerThread bgThread = new HandlerThread("Video Detect Thread");
                bgThread.start();
                videoDetector.handler = new Handler(bgThread.getLooper());
                videoDetector.requests.clear();
            }
            // A new task is made for each resource, because the handler may not have run the
            // previous task yet and each one needs its own fields.
            this.pendingUrlTask = new UrlDetectTask();
            this.pendingUrlTask.resourceUrl = url;
            this.pendingUrlTask.pageTitle = pageTitle;
            this.pendingUrlTask.pageUrl = pageUrl;
            this.handler.post(this.pendingUrlTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // WebViewClient callbacks run on the UI thread, so the bar is hidden directly.
        this.browser.loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Posted, so the search bar and pageUrl are updated after this callback returns.
        new Handler(Looper.getMainLooper()).post(new SearchBarUpdater(this, url));
        this.browser.loadingProgress.setVisibility(View.VISIBLE);
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }

    /**
     * Used on older API levels and as the fallback of the request-based overload. Only URLs
     * containing "ad", "banner" or "pop" go to the ad blocker, which makes the final decision; a
     * URL such as ".../upload/x" contains "ad" and is checked too.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        try {
            if (this.browser.getActivity() != null) {
                Activity activity = this.browser.getActivity();
                boolean filtered = false;

                // Ad blocking is on by default when the setting is unsaved.
                boolean enableAdBlock = activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(this.browser.getString(R.string.adBlockON), true);

                if (enableAdBlock && (url.contains("ad") || url.contains("banner") || url.contains("pop"))) {
                    BrowserManager manager = this.browser.getMainActivity().currentBrowser();
                    Objects.requireNonNull(manager);
                    try {
                        filtered = manager.adBlocker.isAd(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (filtered) {
                        // blocked ad request gets an empty response
                        return new WebResourceResponse("text/javascript", "UTF-8", null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other case falls back to the default, which lets the web view load the request
        // normally.
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    @RequiresApi(api = 21)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // intent: links are not opened in the web view
        if (url.startsWith("intent")) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Same rule as the request-based overload, for older API levels.
        if (url.startsWith("intent")) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    /**
     * With a main activity present, this overload runs the ad check itself and returns null for
     * anything not blocked, which lets the web view load it; without one it delegates to the
     * string overload.
     */
    @Override
    @RequiresApi(api = 21)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!(this.browser.getMainActivity() == null)) {
            try {
                Application application = AppController.instance;
                boolean filtered = false;
                // Reads the setting through the application context instead of the fragment's
                // activity.
                boolean enableAdBlock = application.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(this.browser.getString(R.string.adBlockON), true);

                if (enableAdBlock &&
                        (request.getUrl().toString().contains("ad") ||
                                request.getUrl().toString().contains("banner") ||
                                request.getUrl().toString().contains("pop")))
                {
                    BrowserManager manager = this.browser.getMainActivity().currentBrowser();
                    String url = request.getUrl().toString();
                    Objects.requireNonNull(manager);
                    try {
                        filtered = manager.adBlocker.isAd(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (filtered) {
                        // A blocked request gets a response with no type, encoding or body.
                        return new WebResourceResponse(null, null, null);
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                // On an error the request is let through.
                return null;
            }
        } else {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }
    }

}
