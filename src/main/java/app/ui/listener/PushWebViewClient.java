/*
 * Routes link navigation inside the push notification web view. URLs with the "market" scheme are
 * handed to PushNotificationActivity.openExternalLink. Every other URL is recorded in
 * activity.fallbackUrl, which PushRefreshListener reloads on refresh. That URL is loaded in the
 * same view when a network connection exists. Page-finished and request-interception callbacks
 * keep the default behavior.
 */
package app.ui.listener;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.PushNotificationActivity;

public class PushWebViewClient extends WebViewClient {
    public final PushNotificationActivity activity;

    public PushWebViewClient(PushNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            // Uri.getScheme returns null for a URL without a scheme; the resulting exception is
            // caught below and logged, and nothing is loaded.
            if (Uri.parse(url).getScheme().equals("market")) {
                PushNotificationActivity.openExternalLink(activity, webView, url);
            } else {
                // The URL is recorded before the network check, so a refresh after reconnecting
                // retries this page.
                activity.fallbackUrl = url;
                if (AppUtils.isNetworkConnected(activity)) {
                    webView.loadUrl(activity.fallbackUrl);
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.no_internet_connection));
                    activity.swipeRefreshLayout.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells the WebView this navigation was handled here, so it never loads the
        // URL on its own.
        return true;
    }
}
