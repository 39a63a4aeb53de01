/*
 * Hosts an in-app WebView on the Instagram feed, restores a saved login session into the WebView's
 * cookies, and turns media URLs reported by page scripts into queued background downloads.
 * onViewCreated configures the WebView, registers BrowserJsBridge as "jsInterface" and calls
 * loadFeed, which either injects stored cookies and opens the home page or opens the login page.
 * Page scripts call onReceiveImageUrl, which asks for storage permission and then calls
 * downloadVideo. downloadVideo probes the URL for size and type on the calling thread, then on the
 * UI thread queues the entry in DownloadQueues and restarts the download service with the queue's
 * top entry. fileChooserCallback is stored outside this file and consumed once in
 * onActivityResult.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.izikode.izilib.veinview.VeinView;

import network.http.client.cookies.api.CookieSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import common.text.checks.ArgChecks;
import helper.common.utils.CommonUtils;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import app.browser2.BrowserBackKeyListener;
import app.browser2.BrowserChromeClient;
import app.browser2.BrowserGuideClickListener;
import app.browser2.BrowserWebViewClient;
import app.browser2.CookieEntry;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadVideo;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.DownloadQueues;
import app.model.Cookie;
import app.permission.BasePermissionHandler;
import app.util.AppUtils;
import app.util.PrefsManager;

/**
 * Pull-to-refresh lands in onRefresh, which redoes the same cookie and load steps as the first
 * load.
 */
public class BrowserScreen extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page opened whenever no saved login session is available.
     */
    public static String LOGIN_URL = "https://www.instagram.com/accounts/login/";
    public String likeButtonClassA = "_8Rm4L M9sTE h0YNM  SgTZ1   ";
    public String likeButtonClassB = "_8Rm4L M9sTE  L_LMM SgTZ1   ePUX4";
    public String commentClassA = "M9sTE h0YNM  SgTZ1   ";
    public String commentClassB = "M9sTE  L_LMM  JyscU  ePUX4";
    public String postClassA = "y-yJ5  OFkrO _1ZbFv";
    public String postClassB = "y-yJ5  OFkrO ";
    public String postClassC = "y-yJ5 i1HvM ";
    public String postClassD = "y-yJ5  ";
    public String videoClassA = "_g3zU";
    public String videoClassB = "K_10X";
    public String videoClassC = "XjzKX";
    public String videoClassD = "_6q-tv";
    public String videoClassE = "wmtNn";
    public String videoClassF = "FFVAD";
    public String videoClassG = "tWeCl";
    public VeinView webView;
    /**
     * Download icon rendered as PNG data URIs in two square sizes (dim_30 and dim_34), so the
     * image travels as a self-contained string with no file or resource URL.
     */
    public String downloadIconDataUri, downloadIconLargeDataUri;
    /**
     * Pending WebView file-chooser result; delivered and set back to null in onActivityResult.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    public CookieManager cookieManager;
    public String siteCookies;

    /**
     * URLs already reported to logSiteSelection, so each distinct page URL is logged only once per
     * fragment instance.
     */
    public ArrayList<String> loadedPageUrls = new ArrayList<String>();

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "ResourceType", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Check permissions
        (new BasePermissionHandler(getActivity()) {

            // Nothing waits on this grant; onReceiveImageUrl asks for write permission again
            // before each download.
            @Override
            public void onPermissionGranted() {
            }

        }).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 4444);

        // Prebuilt data
        this.downloadIconDataUri = "data:image/png;base64," + AppUtils.encodeResourceToBase64(getActivity(), R.drawable.ic_download_png_big, getResources().getDimensionPixelSize(R.dimen.dim_30), getResources().getDimensionPixelSize(R.dimen.dim_30));
        // Same icon at the larger dim_34 size, kept alongside the dim_30 variant.
        this.downloadIconLargeDataUri = "data:image/png;base64," + AppUtils.encodeResourceToBase64(getActivity(), R.drawable.ic_download_png_big, getResources().getDimensionPixelSize(R.dimen.dim_34), getResources().getDimensionPixelSize(R.dimen.dim_34));

        // Cookie manager
        this.cookieManager = CookieManager.getInstance();

        // Header
        CommonUtils.applyHeaderColor(getActivity(), getView().findViewById(R.id.head));

        // Help button
        ImageView imv = getView().findViewById(R.id.btn_delete_history);
        // The delete-history button slot is reused as a help button that opens the browser guide.
        imv.setImageResource(R.drawable.ic_menu_help);
        imv.setVisibility(View.VISIBLE);
        imv.setOnClickListener(new BrowserGuideClickListener(BrowserScreen.this));

        imv = getView().findViewById(R.id.imBack);
        // INVISIBLE rather than GONE keeps the header layout spacing while hiding back navigation
        // on this screen.
        imv.setVisibility(View.INVISIBLE);

        TextView title = getView().findViewById(R.id.tvTitle);
        title.setText(getString(R.string.title_feed));

        // Browser controls
        this.webView = getView().findViewById(R.id.webView);
        // Forced dark rendering applies only when the "NightMode" preference is exactly "yes" and
        // the WebView supports each feature; any failure is printed and the page renders normally.
        try {
            String nightMode = PrefsManager.getInstance().prefs.getString("NightMode", "");
            if (nightMode.equals("yes")) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                }
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    WebSettingsCompat.setForceDarkStrategy(webView.getSettings(), WebSettingsCompat.DARK_STRATEGY_USER_AGENT_DARKENING_ONLY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // JavaScript is required for the page scripts that call back through jsInterface, while
        // the file-URL cross-origin flags below stay off.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.webView.addJavascriptInterface(new BrowserJsBridge(), "jsInterface"); // Receives download callbacks from page scripts
        // The key listener receives this fragment so back presses can drive the WebView's history.
        webView.setOnKeyListener(new BrowserBackKeyListener(BrowserScreen.this));

        // Load the feed, restoring saved cookies when logged in
        loadFeed();
        // The chrome and page clients get this fragment so they can reach webView,
        // fileChooserCallback and the download helpers.
        webView.setWebChromeClient(new BrowserChromeClient(BrowserScreen.this));
        webView.setVeinViewClient(new BrowserWebViewClient(BrowserScreen.this));


        // A missing swipeLayout only disables pull-to-refresh instead of aborting setup.
        try {
            SwipeRefreshLayout layout = getView().findViewById(R.id.swipeLayout);
            layout.setOnRefreshListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Third-party cookies are accepted for this WebView so cross-domain requests made by the
        // page keep their sessions.
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Splits the CookieManager header for url on ";" and returns the text after the first "=" of
     * the entry whose trimmed start is name plus "="; returns null when there is no cookie or no
     * match.
     */
    public String getCookieValue(String url, String name) {
        String cookie = this.cookieManager.getCookie(url);
        if (cookie != null && !cookie.isEmpty()) {
            for (String entry : cookie.split(";")) {
                if (entry.trim().startsWith(name + "=")) {
                    // The limit of 2 keeps any later "=" in the value, e.g. entry " b=x=y" with
                    // name "b" returns "x=y".
                    return entry.split("=", 2)[1];
                }
            }
        }
        return null;
    }


    @Override
    public void onRefresh() {
        // The cookie list built here is discarded; only the reload matters to the refresh.
        buildCookies("https://www.instagram.com/");
        loadFeed();
    }

    /**
     * Network check first: offline shows a toast and loads nothing, and any exception is printed
     * without reaching the caller.
     */
    public void loadFeed() {
        try {
            if (AppUtils.isNetworkConnected(getActivity())) {
                List<Cookie> cookies = PrefsManager.getInstance().getCookies();
                // A saved session needs both the "isFeedLogin" flag and a non-empty stored cookie
                // list; otherwise the login page is shown.
                if (PrefsManager.getInstance().getBoolean("isFeedLogin") && cookies != null && cookies.size() > 0) {
                    String cookiePref = PrefsManager.getInstance().prefs.getString("Cookies", "");
                    String[] cookieParts = cookiePref.split(";");
                    ArrayList<CookieSource> cookieEntries = new ArrayList<>();
                    // Each ";"-separated piece of the "Cookies" preference becomes one CookieEntry
                    // built from the whole array and its index.
                    for (int i = 0; i < cookieParts.length; i++) {
                        cookieEntries.add(new CookieEntry(this, cookieParts, i));
                    }
                    // Cookies must be in CookieManager before loadUrl so the first request already
                    // carries the session.
                    setCookies(cookieEntries, "https://www.instagram.com/");
                    this.webView.loadUrl("https://www.instagram.com/");
                } else {
                    // Called only for its checks; its return value is not used.
                    buildCookies("https://www.instagram.com/");
                    this.webView.loadUrl(LOGIN_URL);
                }
                // Reports the current WebView URL to MainActivity the first time it appears in
                // loadedPageUrls.
                if (!loadedPageUrls.contains(this.webView.getUrl())) {
                    loadedPageUrls.add(this.webView.getUrl());
                    ((MainActivity) getActivity()).logSiteSelection("Instagram", this.webView.getUrl(), "Feed");
                }
            } else {
                AppUtils.showToast(getActivity(), getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Does blocking network I/O, so it has to run off the main thread; failures at any step end in
     * a toast posted to the UI thread when the fragment is still attached.
     */
    public void downloadVideo(final String url, final String name) {
        try {
            int indexOf = url.lastIndexOf("&bytestart");
            final String link = indexOf > 0 ? url.substring(0, indexOf) : url;
            // The first connection reads only the content-length header, which may be null and is
            // passed to the queue as-is.
            URLConnection sizeConnection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(link).openConnection());
            sizeConnection.connect();
            final String contentLength = sizeConnection.getHeaderField("content-length");
            if (sizeConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) sizeConnection).disconnect();
            }
            URLConnection typeConnection = null;
            try {
                typeConnection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(link).openConnection());
                typeConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the second connection fails to open, the type defaults to "video/mp4".
            String contentType = typeConnection != null ? typeConnection.getHeaderField("content-type") : "video/mp4";
            if (typeConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) typeConnection).disconnect();
            }
            // Only an exact "video/mp4" gives "mp4"; any other type, including null or one with
            // parameters, is saved as "jpg".
            final String extension = "video/mp4".equals(contentType) ? "mp4" : "jpg";
            // Queue and service changes happen on the UI thread because this method is reached
            // from a JavaScript bridge callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadQueues instance = DownloadQueues.getInstance(getActivity());
                    instance.add(contentLength, extension, link, name, "instagram.com", false, "instagram.com");
                    instance.save(getActivity());
                    DownloadVideo downloadVideo = instance.getTopVideo();
                    Intent launchIntent = AppController.instance.launchIntent;
                    // Stops the running download before the shared launch intent is refilled with
                    // the queue's top entry, which may differ from the one just added.
                    DownloadManager.stopDownload();
                    launchIntent.putExtra("link", downloadVideo.link);
                    launchIntent.putExtra("name", downloadVideo.name);
                    launchIntent.putExtra("type", downloadVideo.type);
                    launchIntent.putExtra("size", downloadVideo.size);
                    launchIntent.putExtra("page", downloadVideo.page);
                    launchIntent.putExtra("chunked", downloadVideo.chunked);
                    launchIntent.putExtra("website", downloadVideo.website);
                    ((MainActivity) BrowserScreen.this.getActivity()).logSiteSelection("Instagram", BrowserScreen.this.webView.getUrl(), "Feed Download");
                    // The service is started with AppController's single shared intent, so extras
                    // from earlier downloads are overwritten here.
                    AppController.instance.startService(launchIntent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> AppUtils.showToast(activity, activity.getString(R.string.problem_downloading_video)));
            }
        }
    }

    /**
     * Returns null when there is no CookieManager, when it holds no cookie for the URL's host, or
     * when parsing or any check throws.
     */
    public List<CookieSource> buildCookies(String pageUrl) {
        CookieManager instance = CookieManager.getInstance();
        if (instance == null) {
            return null;
        }
        try {
            URL url = new URL(pageUrl);
            if (instance.getCookie(url.getHost()) == null) {
                return null;
            }
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            String host = url.getHost();
            // Validates the cookie origin only; the result is always an empty list
            if (host == null) {
                throw new IllegalArgumentException("Host may not be null");
            }
            if (ArgChecks.isBlank(host)) {
                throw new IllegalArgumentException("Host may not be blank");
            }
            if (port < 0) {
                throw new IllegalArgumentException("Port may not be negative");
            }
            return new ArrayList<>(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes each entry into the WebView's CookieManager under url, turning cookie acceptance on
     * first.
     */
    public void setCookies(List<CookieSource> list, String url) {
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        for (CookieSource cookie : list) {
            // For example name "sessionid", value "abc" and domain ".instagram.com" become
            // "sessionid=abc; domain=.instagram.com".
            instance.setCookie(url, cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards fragment pause and resume so the WebView pauses and resumes its own processing.
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Keeps this fragment instance, and with it the WebView field and pending callbacks,
        // across configuration changes.
        setRetainInstance(true);
        try {
            return inflater.inflate(R.layout.fragment_browser_screen, viewGroup, false);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // An inflation error whose message mentions "webview" is read as no WebView
                // provider; the toast is shown and the host activity finishes.
                if (e.getMessage() != null && e.getMessage().toLowerCase().contains("webview")) {
                    AppUtils.showToast(getActivity(), "Webview application is not found on this device");
                    getActivity().finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 carries a file-chooser result; the callback is cleared after one
        // delivery so it is never answered twice.
        if (requestCode == 100) {
            ValueCallback<Uri[]> callback = this.fileChooserCallback;
            if (callback == null) {
                return;
            }
            callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            this.fileChooserCallback = null;
        }
    }

    /**
     * Object exposed to page scripts as "jsInterface"; its methods are called from a WebView
     * background thread, not the UI thread.
     */
    public class BrowserJsBridge {

        @JavascriptInterface
        public void getBase64FromBlobData(String base64Data) {
            // Current time in milliseconds keeps each saved file name distinct, e.g.
            // "1700000000000_.htm".
            String timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
            File file = new File(AppUtils.getDownloadPath(), timestamp + "_.htm");

            try {
                // Removes the first "data:text/html;base64," prefix, decodes the rest and
                // overwrites the target file; a decode or write error shows the failure toast.
                byte[] pdfAsBytes = Base64.decode(base64Data.replaceFirst("data:text/html;base64,", ""), Base64.DEFAULT);
                try (FileOutputStream os = new FileOutputStream(file, false)) {
                    os.write(pdfAsBytes);
                    os.flush();
                }
                AppUtils.showToast(getActivity(), "Success...");
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), getString(R.string.problem_downloading_video));
            }
        }

        /**
         * JavaScript callback with the media URL to download
         *
         * @param videoUrl Url To Download
         */
        @JavascriptInterface
        public void onReceiveImageUrl(String videoUrl) {
            // Inline data URLs are refused; only fetchable URLs go on to downloadVideo.
            if (videoUrl.startsWith("data:")) {
                AppUtils.showToast(getActivity(), getString(R.string.problem_downloading_video));
            } else {
                // Downloads are named "feed_" plus the current milliseconds, with the extension
                // chosen later by downloadVideo.
                final String finalTitle = "feed_" + Calendar.getInstance().getTimeInMillis();
                (new BasePermissionHandler(getActivity()) {
                    @Override
                    public void onPermissionGranted() {
                        BrowserScreen.this.downloadVideo(videoUrl, finalTitle);
                    }
                }).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4444);

            }
        }
    }
}
