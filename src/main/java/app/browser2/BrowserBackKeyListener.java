package app.browser2;

import android.view.KeyEvent;
import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.BrowserScreen;

public class BrowserBackKeyListener implements View.OnKeyListener {
    public final BrowserScreen screen;

    public BrowserBackKeyListener(BrowserScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Back is consumed only while the web view has history, going back one page as the key is
        // released. Otherwise false lets the host handle Back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && screen.webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                screen.webView.goBack();
            }
            return true;
        }

        return false;
    }
}
