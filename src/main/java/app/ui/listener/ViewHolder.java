package app.ui.listener;

import android.view.View;
import android.widget.ImageView;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

/**
 * Fixed bundle of an activity, an image view and its container view, set once in the constructor.
 */
public final class ViewHolder {
    public final MainActivity activity;

    public final ImageView imageView;

    public final View container;

    public ViewHolder(MainActivity activity, ImageView imageView, View container) {
        this.activity = activity;
        this.imageView = imageView;
        this.container = container;
    }
}
