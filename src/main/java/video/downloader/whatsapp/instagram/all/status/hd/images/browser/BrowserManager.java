package video.downloader.whatsapp.instagram.all.status.hd.images.browser;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

/**
 * One browser tab: a headless fragment holding the tab's pages, each a BrowserWindow shown in the
 * main screen's main_content. The page on top is the one shown, and it is the app's back action
 * while it shows.
 */
public class BrowserManager extends Fragment {

    public MainActivity activity;
    public final List<BrowserWindow> pages = new ArrayList<>();
    public AdBlocker adBlocker;

    public BrowserManager() {
    }

    public BrowserManager(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        adBlocker = new AdBlocker(activity);
    }

    FragmentManager manager() {
        return activity.getSupportFragmentManager();
    }

    BrowserWindow topPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** Opens url as a new page over the tab's others. */
    public void loadUrl(String url) {
        BrowserWindow window = new BrowserWindow(activity);
        Bundle args = new Bundle();
        args.putString("url", url);
        window.setArguments(args);
        hideBrowser();
        manager().beginTransaction().add(R.id.main_content, window).commitNow();
        pages.add(window);
        AppController.instance.mainActivityCallback = window;
    }

    /** Loads a link of the tab's history in the top page, or in a new page when there is none. */
    public void loadHistoryUrl(String url) {
        BrowserWindow top = topPage();
        if (top == null || top.webView == null) {
            loadUrl(url);
            return;
        }
        top.webView.loadUrl(url);
        showBrowser();
    }

    /** Readies the tab to take a new page from the home screen: the pages behind it are closed. */
    public void prepareBrowser() {
        destroyWindows();
    }

    public void showBrowser() {
        BrowserWindow top = topPage();
        if (top != null) {
            manager().beginTransaction().show(top).commitNow();
            AppController.instance.mainActivityCallback = top;
        }
    }

    public void resumeBrowser() {
        BrowserWindow top = topPage();
        if (top != null && top.webView != null) {
            top.webView.onResume();
        }
    }

    public void hideBrowser() {
        for (BrowserWindow page : pages) {
            manager().beginTransaction().hide(page).commitNow();
            if (AppController.instance.mainActivityCallback == page) {
                AppController.instance.mainActivityCallback = null;
            }
        }
    }

    /** Leaves the top page: it is closed, and the page under it comes back. */
    public void leavePage() {
        BrowserWindow top = topPage();
        if (top != null) {
            close(top);
            showBrowser();
        }
    }

    /** Closes the tab's pages, for the home screen to take their place. */
    public void closePage() {
        destroyWindows();
    }

    public void goBack() {
        BrowserWindow top = topPage();
        if (top != null && top.webView != null && top.webView.canGoBack()) {
            top.webView.goBack();
        }
    }

    public void destroyWindows() {
        while (!pages.isEmpty()) {
            close(topPage());
        }
    }

    void close(BrowserWindow page) {
        pages.remove(page);
        if (AppController.instance.mainActivityCallback == page) {
            AppController.instance.mainActivityCallback = null;
        }
        if (page.isAdded()) {
            manager().beginTransaction().remove(page).commitNow();
        }
    }
}
