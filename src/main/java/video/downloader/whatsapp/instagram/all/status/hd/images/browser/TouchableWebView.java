package video.downloader.whatsapp.instagram.all.status.hd.images.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of a browser page.
 */
public class TouchableWebView extends WebView {

    public TouchableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
