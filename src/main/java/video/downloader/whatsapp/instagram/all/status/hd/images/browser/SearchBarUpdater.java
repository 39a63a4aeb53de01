/*
 * Runnable posted to the main thread when a page starts; it copies that page's URL into the
 * activity's search bar and into the browser's pageUrl, which pull-to-refresh and onViewCreated
 * later use.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.browser;

import android.widget.EditText;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class SearchBarUpdater implements Runnable {
    public final PageWebViewClient client;
    public final String url;

    public SearchBarUpdater(final PageWebViewClient client, final String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            ((EditText) ((client.browser.getMainActivity()).findViewById(R.id.et_search_bar))).setText(this.url);
            // pageUrl changes only if writing to the search bar did not throw.
            client.browser.pageUrl = this.url;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
