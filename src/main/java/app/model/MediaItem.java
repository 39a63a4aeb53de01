/*
 * A media entry whose uri field holds the thumbnail passed in, along with its caption.
 */
package app.model;

import android.net.Uri;

public class MediaItem {
    public Uri uri;
    public String caption;

    public MediaItem(String itemUri, Uri thumbnail, String caption, String videoUrl) {
        this.uri = thumbnail;
        this.caption = caption;
    }
}
