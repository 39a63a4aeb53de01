/*
 * Shows the web page named by the launching intent's "url" extra in an embedded WebView, wrapped
 * in a pull-to-refresh layout. onCreate builds the view, applies forced dark rendering when the
 * saved night-mode preference is on, configures the WebView and attaches listener objects, then
 * loads the page only while the network is connected. openExternalLink hands a link to another
 * app, and the externalLaunched flag it sets makes the next onResume leave this screen. Leaving by
 * back while this activity is the task root starts MainActivity.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import java.util.Objects;

import app.ui.listener.PushChromeClient;
import app.ui.listener.PushRefreshListener;
import app.ui.listener.PushWebViewClient;
import app.util.AppUtils;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class PushNotificationActivity extends AppCompatActivity {
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set just before an external app is started and cleared again when no app accepts the link;
     * onResume reads it.
     */
    public boolean externalLaunched = false;
    /**
     * Starts as the intent's URL, which onCreate loads; openExternalLink overwrites it with the
     * store address when no app handles a link.
     */
    public String fallbackUrl = "";

    // Opens the link in an external app; if none can handle it, loads a Play Store URL built from the link instead.
    public static void openExternalLink(PushNotificationActivity activity, WebView view, String url) {
        Objects.requireNonNull(activity);
        try {
            // Loading stops and back history is dropped before the handoff, because a successful
            // handoff closes this screen on return.
            view.stopLoading();
            view.clearHistory();
            // Raised before startActivity so it is already true when the user comes back and
            // onResume runs.
            activity.externalLaunched = true;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ((Activity) view.getContext()).startActivity(intent);
            } catch (ActivityNotFoundException e) {
                activity.externalLaunched = false;
                Uri uri = Uri.parse(url);
                activity.fallbackUrl = "http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery();
                if (AppUtils.isNetworkConnected(activity)) {
                    view.loadUrl(activity.fallbackUrl);
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.no_internet_connection));
                    // Nothing is loaded in this branch, so the refresh indicator is switched off
                    // here.
                    activity.swipeRefreshLayout.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            // Catches anything else, such as a ClassCastException when the WebView's context is
            // not an Activity.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.applyNightMode(this);
        setContentView(R.layout.activity_pushnotification);
        this.fallbackUrl = getIntent().getStringExtra("url");
        this.swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        this.swipeRefreshLayout.setOnRefreshListener(new PushRefreshListener(this));
        this.webView = findViewById(R.id.webView);
        try {
            // Dark rendering applies only when the "NightMode" preference is exactly "yes". Each
            // feature is checked separately because the installed WebView may support one without
            // the other.
            if (PrefsManager.getInstance().prefs.getString("NightMode", "").equals("yes")) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(this.webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                }
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    // This strategy has the WebView darken pages itself rather than relying on a
                    // page's own dark theme.
                    WebSettingsCompat.setForceDarkStrategy(this.webView.getSettings(), WebSettingsCompat.DARK_STRATEGY_USER_AGENT_DARKENING_ONLY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // With multiple windows supported, window.open requests go to the chrome client instead of
        // replacing the current page.
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setWebChromeClient(new PushChromeClient(this));
        this.webView.setWebViewClient(new PushWebViewClient(this));
        // The spinner is shown before loading starts. When offline, a toast is shown and the
        // spinner is cleared instead.
        if (AppUtils.isNetworkConnected(this)) {
            this.swipeRefreshLayout.setRefreshing(true);
            this.webView.loadUrl(this.fallbackUrl);
            return;
        }
        AppUtils.showToast(this, getString(R.string.no_internet_connection));
        this.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a successful external launch closes this screen through the same path as
        // the back key.
        if (this.externalLaunched) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // super.onBackPressed has already finished this activity. When nothing of the app sits
            // beneath it in the task, MainActivity is opened so the user lands back in the app.
            if (isTaskRoot()) {
                startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
