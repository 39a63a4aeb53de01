/*
 * Opens GuideActivity on click with two extras: the fixed string under "VideoUrl", and the
 * how_to_download_from_feed string resource under "title".
 */
package app.browser2;

import android.content.Intent;
import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.GuideActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.BrowserScreen;

public class BrowserGuideClickListener implements View.OnClickListener {
    public final BrowserScreen screen;

    public BrowserGuideClickListener(BrowserScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(screen.getActivity(), GuideActivity.class);
        intent.putExtra("VideoUrl", "UySmzFjmCwA");
        intent.putExtra("title",screen.getString(R.string.how_to_download_from_feed));
        screen.startActivity(intent);
    }
}
