/*
 * Adds or removes one finished download in the adapter's selection map, using the position
 * captured when the listener was made, and then has the Downloads fragment show the new count.
 */
package app.ui.listener;

import android.widget.CompoundButton;

import app.ui.adapter.DownloadsAdapter;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsFragment;
import video.downloader.whatsapp.instagram.all.status.hd.images.model.MediaDetails;

/**
 * A finished download's checkbox: checking selects the row by its position, unchecking drops it,
 * and the Downloads title shows the new count.
 */
public class DownloadSelectListener implements CompoundButton.OnCheckedChangeListener {
    public final DownloadsAdapter adapter;
    public final MediaDetails item;
    public final int position;

    public DownloadSelectListener(DownloadsAdapter adapter, MediaDetails item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // put replaces any item already stored under this position.
            adapter.selectedItems.put(position, item);
        } else {
            adapter.selectedItems.remove(position);
        }
        // If the Downloads fragment is missing or the cast fails, the error is only logged and the
        // selection change still stands.
        try {
            ((DownloadsFragment) ((MainActivity) adapter.context).fragmentManager.findFragmentByTag("Downloads")).updateSelectedCount(adapter.selectedItems.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
