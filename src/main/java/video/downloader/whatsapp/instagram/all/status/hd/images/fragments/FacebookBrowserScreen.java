/*
 * Hosts an in-app WebView on the Facebook home page that reports itself as iPhone Safari and turns
 * media URLs reported by page scripts into queued background downloads. onViewCreated configures
 * the WebView, registers FacebookJsBridge as "jsInterface" and loads the home page;
 * pull-to-refresh reloads it. Page scripts call onReceiveImageUrl, which asks for storage
 * permission and then calls downloadVideo. downloadVideo reads size and type headers on the
 * calling thread, then on the UI thread queues the entry and restarts the download service with
 * the queue's top entry. Unlike the Instagram screen, it neither stores nor restores login
 * cookies, so the session lives only in the WebView's own cookie store.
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

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.izikode.izilib.veinview.VeinView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

import helper.common.utils.CommonUtils;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import app.browser2.FacebookBackKeyListener;
import app.browser2.FacebookChromeClient;
import app.browser2.FacebookWebViewClient;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadVideo;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.DownloadQueues;
import app.permission.BasePermissionHandler;
import app.util.AppUtils;

/**
 * Browser
 */
@SuppressWarnings("Convert2Lambda")
public class FacebookBrowserScreen extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onViewCreated; onPause and onResume assume it is already assigned.
     */
    public VeinView webView;
    /**
     * Download icon as a dim_30-square PNG data URI, a self-contained string needing no file.
     */
    public String imageDataUri;
    /**
     * Pending WebView file-chooser result; delivered once and cleared in onActivityResult.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    public String feedClassA = "m bg-s2";
    public String feedClassB = "async_composer _2v9s";
    public String feedClassC = "m bg-s3";
    /**
     * Taken when the fragment is constructed, so it exists before onViewCreated turns cookie
     * acceptance on.
     */
    public CookieManager cookieManager = CookieManager.getInstance();
    /**
     * Declared like the Instagram screen's list of URLs already reported to MainActivity.
     */
    public ArrayList<String> loadedPageUrls = new ArrayList<String>();

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "ResourceType", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Check permissions
        (new BasePermissionHandler(getActivity()) {

            // Nothing waits on this grant; each download asks for write permission again.
            @Override
            public void onPermissionGranted() {
            }

        }).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 4444);

        this.imageDataUri = "data:image/png;base64," + AppUtils.encodeResourceToBase64(getActivity(), R.drawable.ic_download_png_big, getResources().getDimensionPixelSize(R.dimen.dim_30), getResources().getDimensionPixelSize(R.dimen.dim_30));

        cookieManager.setAcceptCookie(true);

        CommonUtils.applyHeaderColor(getActivity(), getView().findViewById(R.id.head));

        ImageView imv = getView().findViewById(R.id.imBack);
        // Back navigation is hidden but still takes its layout space.
        imv.setVisibility(View.INVISIBLE);

        TextView title = getView().findViewById(R.id.tvTitle);
        title.setText(getString(R.string.title_feed));

        this.webView = getView().findViewById(R.id.webView);
        // JavaScript must stay on for the page scripts that call jsInterface; file-URL
        // cross-origin access stays off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // Fixed iPhone Safari user agent sent on every request from this WebView.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1");
        webView.addJavascriptInterface(new FacebookBrowserScreen.FacebookJsBridge(), "jsInterface"); // Receives download callbacks from page scripts

        // Back key handling gets this fragment so it can drive the WebView history.
        webView.setOnKeyListener(new FacebookBackKeyListener(FacebookBrowserScreen.this));

        // Load home page
        loadHomePage();
        // Both clients receive this fragment to reach webView, fileChooserCallback and
        // downloadVideo.
        webView.setWebChromeClient(new FacebookChromeClient(FacebookBrowserScreen.this));
        webView.setVeinViewClient(new FacebookWebViewClient(this));

        // A missing swipeLayout only disables pull-to-refresh.
        try {
            SwipeRefreshLayout layout = getView().findViewById(R.id.swipeLayout);
            layout.setOnRefreshListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Third-party cookies are accepted once the WebView exists, since this call takes the
        // WebView.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    @Override
    public void onRefresh() {
        loadHomePage();
    }

    /**
     * Offline shows a toast and leaves the current page; exceptions are printed and swallowed.
     */
    public void loadHomePage() {
        try {
            if (AppUtils.isNetworkConnected(getActivity())) {
                this.webView.loadUrl("https://www.facebook.com/");
            } else {
                AppUtils.showToast(getActivity(), getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking network I/O, so it must run off the main thread; any failure ends in a toast posted
     * to the UI thread when the fragment is attached.
     */
    public void downloadVideo(final String url, final String name) {
        try {
            String headerField;
            URLConnection openConnection = null;
            int indexOf = url.lastIndexOf("&bytestart");
            final String link = indexOf > 0 ? url.substring(0, indexOf) : url;
            URLConnection sizeConnection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(link).openConnection());
            sizeConnection.connect();
            // Only content-length is read from this first connection; it may be null and is queued
            // unchanged.
            final String contentLength = sizeConnection.getHeaderField("content-length");
            if (sizeConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) sizeConnection).disconnect();
            }
            try {
                openConnection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(link).openConnection());
                openConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the type connection could not open, the type falls back to "video/mp4".
            if (openConnection != null) {
                headerField = openConnection.getHeaderField("content-type");
                if (openConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) openConnection).disconnect();
                }
            } else {
                headerField = "video/mp4";
            }

            // Only an exact "video/mp4" yields "mp4"; null, parameters or any other type yields
            // "jpg".
            final String extension = "video/mp4".equals(headerField) ? "mp4" : "jpg";
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadQueues instance = DownloadQueues.getInstance(getActivity());
                    instance.add(contentLength, extension, link, name, "facebook.com", false, "facebook.com");
                    instance.save(getActivity());
                    DownloadVideo downloadVideo = instance.getTopVideo();
                    Intent launchIntent = AppController.instance.launchIntent;
                    // The running download stops before the shared intent is refilled from the
                    // queue's top entry, not necessarily the one just added.
                    DownloadManager.stopDownload();
                    launchIntent.putExtra("link", downloadVideo.link);
                    launchIntent.putExtra("name", downloadVideo.name);
                    launchIntent.putExtra("type", downloadVideo.type);
                    launchIntent.putExtra("size", downloadVideo.size);
                    launchIntent.putExtra("page", downloadVideo.page);
                    launchIntent.putExtra("chunked", downloadVideo.chunked);
                    launchIntent.putExtra("website", downloadVideo.website);
                    ((MainActivity) FacebookBrowserScreen.this.getActivity()).logSiteSelection("Facebook", FacebookBrowserScreen.this.webView.getUrl(), "Feed Download");
                    // Reuses AppController's single intent, so earlier extras are overwritten.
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

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Keeps the instance and its WebView across configuration changes; inflation errors are
        // not caught here.
        setRetainInstance(true);
        return inflater.inflate(R.layout.fragment_browser_screen, viewGroup, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the file-chooser result; the callback is cleared so it is answered
        // once.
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
     * Exposed to page scripts as "jsInterface"; its methods run on a WebView background thread.
     */
    public class FacebookJsBridge {
        @JavascriptInterface
        public void getBase64FromBlobData(String base64Data) {
            String timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
            File file = new File(AppUtils.getDownloadPath(), timestamp + "_.htm");

            try {
                // Strips the first HTML data-URI prefix, decodes and overwrites "<millis>_.htm" in
                // the download folder; failures show the error toast.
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

            // Data URLs cannot be fetched by downloadVideo, so they end with a fixed English error
            // message.
            if (videoUrl.startsWith("data:")) {
                AppUtils.showToast(getActivity(), "Problem Downloading Video...");
            } else {
                // Saved names are "feed_" plus the current milliseconds; downloadVideo adds the
                // extension.
                final String finalTitle = "feed_" + Calendar.getInstance().getTimeInMillis();
                (new BasePermissionHandler(getActivity()) {
                    @Override
                    public void onPermissionGranted() {
                        FacebookBrowserScreen.this.downloadVideo(videoUrl, finalTitle);
                    }
                }).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4444);
            }
        }
    }
}
