package app.ui.listener;

import android.view.View;
import android.widget.ImageView;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

/**
 * Fixed bundle of an activity, an image view and its container view, set once in the constructor.
 * While the soft keyboard is open, the image view and the container are hidden.
 */
public final class KeyboardMenuHider implements KeyboardVisibilityEventListener {
    public final MainActivity activity;

    public final ImageView imageView;

    public final View container;

    public KeyboardMenuHider(MainActivity activity, ImageView imageView, View container) {
        this.activity = activity;
        this.imageView = imageView;
        this.container = container;
    }

    @Override
    public void onVisibilityChanged(boolean isOpen) {
        int visibility = isOpen ? View.GONE : View.VISIBLE;
        imageView.setVisibility(visibility);
        container.setVisibility(visibility);
    }
}
