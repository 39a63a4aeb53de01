/*
 * Ties the swipe-to-refresh spinner of the push notification screen to page load progress. The
 * spinner shows for any progress below 100 and stops at exactly 100. Console messages get the
 * default handling.
 */
package app.ui.listener;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.PushNotificationActivity;

public class PushChromeClient extends WebChromeClient {
    public final PushNotificationActivity activity;

    public PushChromeClient(PushNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (newProgress == 100) {
            activity.swipeRefreshLayout.setRefreshing(false);
        } else {
            activity.swipeRefreshLayout.setRefreshing(true);
        }
    }
}
