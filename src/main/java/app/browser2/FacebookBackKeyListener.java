package app.browser2;

import android.view.KeyEvent;
import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.FacebookBrowserScreen;

/**
 * Back is consumed only while the Facebook web view has history, going back one page as the key is
 * released. Otherwise false passes the key on to the host.
 */
public class FacebookBackKeyListener implements View.OnKeyListener {
    public final FacebookBrowserScreen screen;

    public FacebookBackKeyListener(FacebookBrowserScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && screen.webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                screen.webView.goBack();
            }
            return true;
        }

        return false;
    }
}
