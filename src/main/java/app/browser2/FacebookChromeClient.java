/*
 * Keeps the Facebook browser screen's web view chrome in step with the page. Load progress drives
 * the pull-to-refresh spinner, and each newly finished URL is reported once to
 * MainActivity.logSiteSelection under "Facebook". Upload requests open a system chooser with
 * request code 100, and the callback is held in the screen's fileChooserCallback until the screen
 * delivers the result.
 */
package app.browser2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.FacebookBrowserScreen;

public class FacebookChromeClient extends WebChromeClient {
    public final FacebookBrowserScreen screen;

    public FacebookChromeClient(FacebookBrowserScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            // Only 100 marks a finished load; every lower value keeps the spinner running.
            // Exceptions, such as getView() returning null after the view is destroyed, are
            // printed instead of thrown.
            if (newProgress == 100) {
                ((SwipeRefreshLayout) screen.getView().findViewById(R.id.swipeLayout)).setRefreshing(false);
                // loadedPageUrls remembers every reported URL, so revisiting a page only stops the
                // spinner and logs nothing.
                if(!screen.loadedPageUrls.contains(screen.webView.getUrl()))
                {
                    screen.loadedPageUrls.add(screen.webView.getUrl());

                    MainActivity ma = (MainActivity) screen.getActivity();
                    ma.logSiteSelection("Facebook", screen.webView.getUrl(), "Feed");
                }
            } else {
                ((SwipeRefreshLayout) screen.getView().findViewById(R.id.swipeLayout)).setRefreshing(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {

        // At most one chooser is pending. A previous callback is answered with null so its web
        // view is not left waiting, and then it is replaced.
        if(screen.fileChooserCallback != null) {
            screen.fileChooserCallback.onReceiveValue(null);
            screen.fileChooserCallback = null;
        }

        screen.fileChooserCallback = filePathCallback;

        Intent intent = fileChooserParams.createIntent();
        try {
            // The screen is expected to handle request code 100 and pass the chosen files to
            // fileChooserCallback.
            screen.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            // Clearing the callback and returning false tells the web view that no chooser opened;
            // the toast text here is a literal, not a string resource.
            screen.fileChooserCallback = null;
            AppUtils.showToast(screen.getActivity(), "Cannot Open File Chooser");
            return false;
        }
        return true;
    }
}
