/*
 * Displays a web page in a WebView, taking its address and header title from the "URL" and "Title"
 * intent extras. onCreate locks portrait orientation and forces dark rendering when the
 * "NightMode" preference is "yes". It then starts the refresh spinner and calls loadUrl, which
 * also serves as the pull-to-refresh action. The swipe spinner is the shared progress indicator:
 * the chrome client turns it off when progress reaches 100. With no network, both loadUrl and
 * CustomWebViewClient skip the load, show a toast and turn the spinner off.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import helper.common.utils.CommonUtils;

import app.util.AppUtils;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class WebViewActivity extends AppCompatActivity {

    public ImageView backButton;
    public TextView titleView;
    public WebView webView;

    public String url;
    /**
     * Overwritten by the "Title" extra in onCreate.
     */
    public String title = "";
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void attachBaseContext(Context newBase) {
        try {
            String value = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");
            if (value.length() == 0)
                newBase = CommonUtils.setLocale(newBase, "en");
            else
                newBase = CommonUtils.setLocale(newBase, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyNightMode(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_webview);
        CommonUtils.applyHeaderColor(this, findViewById(R.id.head));

        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("Title");

        titleView = findViewById(R.id.tvTitle);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);

        backButton = findViewById(R.id.imBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        webView = findViewById(R.id.webView);

        try {

            String value = PrefsManager.getInstance().prefs.getString("NightMode", "");
            if (value.equals("yes")) {
                // Each dark-mode setting is applied only when the installed WebView reports
                // support for that feature.
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                }
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    // Darkening is done by the WebView itself rather than by honouring any dark
                    // theme the page offers.
                    WebSettingsCompat.setForceDarkStrategy(webView.getSettings(), WebSettingsCompat.DARK_STRATEGY_USER_AGENT_DARKENING_ONLY);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The spinner is shown before the first load and stays on until progress reaches 100 or
        // the offline branch clears it.
        swipeRefreshLayout.setRefreshing(true);

        loadUrl(url);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadUrl(url);
                    }
                }
        );
    }

    /**
     * Installs fresh clients and settings on every call, including each pull-to-refresh, before
     * the network check decides whether to load.
     */
    public void loadUrl(String url) {

        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Any progress below 100 keeps the spinner on or turns it back on; a followed link
                // at 40, for example, shows it again.
                if (progress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if (AppUtils.isNetworkConnected(this)) {
            webView.loadUrl(url);
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Keeps link navigation inside this WebView and applies the same network check as loadUrl.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (AppUtils.isNetworkConnected(WebViewActivity.this)) {
                view.loadUrl(url);
            } else {
                AppUtils.showToast(WebViewActivity.this, getString(R.string.no_internet_connection));
                swipeRefreshLayout.setRefreshing(false);
            }
            // Returning true tells WebView the navigation was handled here, whether or not a load
            // actually started.
            return true;
        }
    }
}
