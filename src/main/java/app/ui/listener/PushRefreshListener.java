/*
 * Handles a pull-to-refresh on the push notification screen by reloading activity.fallbackUrl, the
 * last URL PushWebViewClient navigated to. Without a network connection it shows a toast and stops
 * the spinner at once, since no page load would end it.
 */
package app.ui.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.PushNotificationActivity;

public class PushRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PushNotificationActivity activity;


    public PushRefreshListener(PushNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkConnected(activity)) {
            activity.swipeRefreshLayout.setRefreshing(true);
            activity.webView.loadUrl(activity.fallbackUrl);
        } else {
            AppUtils.showToast(activity, activity.getString(R.string.no_internet_connection));
            activity.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
