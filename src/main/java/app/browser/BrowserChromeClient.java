/*
 * Drives the WebView chrome events for a browser tab. Page progress feeds a progress bar. Titles
 * are saved to the visited-pages history and to the selected tab's link records. Popups open in a
 * full-size WebView stacked over the main view. Permission and file requests go to the user
 * through a dialog or a system chooser. Popup WebViews get this same client, so a popup that
 * closes itself comes back through onCloseWindow, which removes it and shows the main view again.
 * The file chooser needs the host to be a MainActivity, because the page's pending upload callback
 * is kept there for the activity result.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.data.store.BrowserHistoryManager;
import app.model.TabsLinks;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.browser.TouchableWebView;

/**
 * Custom WebChromeClient that handles browser window events,
 * including progress updates, file choosers, popup windows, and title changes.
 */
public class BrowserChromeClient extends WebChromeClient {
    /**
     * Builds popups and dialogs and opens the history store; it is checked for Activity or
     * MainActivity before those casts, but popup creation uses it unchecked.
     */
    public Context context;
    /**
     * Used only by the file chooser, which casts it to MainActivity to keep the page's pending
     * upload callback.
     */
    public ChromeHost host;
    /**
     * The tab's own WebView; it is hidden while a popup is open and shown again when a window
     * closes.
     */
    public TouchableWebView mainView;
    /**
     * Holds the most recently created popup, which is added to the container on top of the hidden
     * main view.
     */
    public WebView popupView;
    /**
     * Parent layout that holds the main view and receives each popup WebView.
     */
    public RelativeLayout container;
    public ProgressBar progressBar;

    /**
     * Declares no methods; the host is only used after a cast to MainActivity.
     */
    public interface ChromeHost {
    }

    public BrowserChromeClient(TouchableWebView webView, RelativeLayout relativeLayout, Context context, ProgressBar progressBar, ChromeHost host) {
        this.context = context;
        this.progressBar = progressBar;
        this.host = host;
        this.mainView = webView;
        this.container = relativeLayout;
    }

    /**
     * Gives poster-less video elements a blank, fully transparent 50 by 50 image, created fresh on
     * each call, in place of WebView's default poster graphic.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onCloseWindow(WebView webView) {
        // The cleanup is guarded so that, even if removal or destroy throws, the main view is
        // still made visible afterwards.
        try {
            webView.setVisibility(View.GONE);
            this.container.removeView(webView);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mainView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        // The main view is hidden so that the popup, added full-size to the same container, is the
        // only view visible until onCloseWindow runs.
        this.mainView.setVisibility(View.GONE);
        this.popupView = new WebView(this.context);
        // With this client set, window.close from the popup reaches onCloseWindow here, and popups
        // opened from the popup are handled the same way.
        this.popupView.setWebChromeClient(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this.popupView, true);
        cookieManager.setAcceptThirdPartyCookies(this.mainView, true);
        WebSettings settings = this.popupView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.159 Mobile Safari/537.36");
        this.popupView.setWebViewClient(new WebViewClient() {
            // Returning false makes the popup load every URL it navigates to by itself, instead of
            // handing the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }
        });
        this.popupView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.container.addView(this.popupView);
        ((WebView.WebViewTransport) message.obj).setWebView(this.popupView);
        // The new view is handed back through the WebViewTransport in message.obj, and sending the
        // message lets WebView load the requested page into it. Returning true confirms that a
        // window was created.
        message.sendToTarget();
        return true;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest permissionRequest) {
        // A dialog can only be shown on a live Activity, so the request is denied at once for any
        // other context or for an Activity that is finishing.
        if (!(this.context instanceof Activity) || ((Activity) this.context).isFinishing()) {
            permissionRequest.deny();
            return;
        }
        // Every way out of the dialog settles the request. OK grants all the requested resources,
        // Cancel denies, and dismissing it with back or an outside touch also denies, so the page
        // is never left waiting.
        new AlertDialog.Builder(this.context)
                .setTitle(String.valueOf(permissionRequest.getOrigin()))
                .setMessage("This page wants to use: " + TextUtils.join(", ", permissionRequest.getResources()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        permissionRequest.grant(permissionRequest.getResources());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        permissionRequest.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        permissionRequest.deny();
                    }
                })
                .show();
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // WebView reports progress from 0 to 100, and the value is passed straight to the bar.
        this.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // History is skipped for a null title, for any title containing "page not available" or
        // "server error" in any letter case, and while the PrivateMode preference is true.
        if (title != null && !title.toLowerCase().contains("page not available") && !title.toLowerCase().contains("server error") && !PrefsManager.getInstance().getBoolean("PrivateMode")) {
            String url = webView.getUrl();
            BrowserHistoryManager browserHistoryManager = new BrowserHistoryManager(this.context);
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", title);
                contentValues.put("link", url);
                Date time = Calendar.getInstance().getTime();
                // The time is stored as space-separated fields, from the year down to
                // milliseconds.
                contentValues.put("time", new SimpleDateFormat("yyyy MM dd HH mm ss SSS", Locale.getDefault()).format(time));
                // Upsert keyed by link. Update returns the number of rows changed, so a URL
                // already in visited_pages gets its title and time refreshed. Only when no row
                // matched is a new row inserted.
                if (browserHistoryManager.db.update("visited_pages", contentValues, "link = ?", new String[]{String.valueOf(url)}) <= 0) {
                    browserHistoryManager.db.insert("visited_pages", null, contentValues);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The store is closed after the try, whether the write succeeded or threw.
            browserHistoryManager.close();
        }
        // Tab bookkeeping runs for every title, in private mode or not, but only when the context
        // is the MainActivity.
        if (this.context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) this.context;
            // Any failure here, such as an index outside the browser or tab lists, is caught and
            // printed, so a title update never crashes the client.
            try {
                TabsLinks tabsLinks = new TabsLinks();
                // The title and URL come from the last page of the selected browser tab, not from
                // the WebView that reported the title.
                tabsLinks.title = mainActivity.browsers.get(mainActivity.selectedTabIndex).pages.get(mainActivity.browsers.get(mainActivity.selectedTabIndex).pages.size() - 1).webView.getTitle();
                tabsLinks.link = mainActivity.browsers.get(mainActivity.selectedTabIndex).pages.get(mainActivity.browsers.get(mainActivity.selectedTabIndex).pages.size() - 1).webView.getUrl();
                tabsLinks.selected = true;
                if (tabsLinks.title != null && tabsLinks.link != null) {
                    tabsLinks.tabId = mainActivity.tabs.get(mainActivity.selectedTabIndex).tabId;
                    mainActivity.browserTabsDb.saveTabLink(mainActivity.tabs.get(mainActivity.selectedTabIndex).tabId, tabsLinks);
                    mainActivity.tabs.get(mainActivity.selectedTabIndex).currentLink = tabsLinks;
                    // A link is appended to the tab's history only if its id is positive after
                    // saveTabLink, and currentPosition then moves to it. For example, with two
                    // links already held, the new link lands at index 2 and currentPosition
                    // becomes 2.
                    if (tabsLinks.id > 0) {
                        mainActivity.tabs.get(mainActivity.selectedTabIndex).links.add(tabsLinks);
                        mainActivity.tabs.get(mainActivity.selectedTabIndex).currentPosition = mainActivity.tabs.get(mainActivity.selectedTabIndex).links.size() - 1;
                        mainActivity.logSiteSelection(tabsLinks.title, tabsLinks.link, "");
                    }
                }
                // The tab row and the navigation buttons are refreshed even when nothing was
                // saved.
                mainActivity.tabsAdapter.notifyItemChanged(mainActivity.selectedTabIndex);
                mainActivity.updateNavButtons();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Only one upload can be pending. An earlier callback is answered with null, which WebView
        // treats as cancelled, and then the new callback is stored on the MainActivity for its
        // activity result.
        if (((MainActivity) host).filePathCallback != null) {
            ((MainActivity) host).filePathCallback.onReceiveValue(null);
        }
        ((MainActivity) host).filePathCallback = valueCallback;
        // Asks for any openable file of any MIME type through a system chooser.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // The chooser starts only from an Activity context, and its result comes back with request
        // code 200.
        if (this.context != null && (this.context instanceof Activity)) {
            ((Activity) this.context).startActivityForResult(Intent.createChooser(intent, this.context.getString(R.string.choose_file)), 200);
        }
        // Returning true tells WebView that the app now owns the callback and will answer it.
        return true;
    }
}
