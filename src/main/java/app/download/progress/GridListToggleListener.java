/*
 * Switches the completed-downloads list between two layouts when the grid toggle is clicked. The
 * choice is stored as a 0/1 int under "GridOrList" in PrefsManager. The toggle icon is set from
 * the stored value, and the completed list's content is then asked to refresh its layout.
 */
package app.download.progress;

import android.view.View;

import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsCompleted;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsFragment;

public class GridListToggleListener implements View.OnClickListener {

    public final DownloadsFragment fragment;

    public GridListToggleListener(DownloadsFragment downloadsFragment) {
        fragment = downloadsFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // Flips the stored value, treating a missing key as 0. For example, a stored 0 writes
            // 1, and the next click writes 0 again.
            PrefsManager.getInstance().putInt("GridOrList", PrefsManager.getInstance().prefs.getInt("GridOrList", 0) == 0 ? 1 : 0);
            // Reads back the value just written. A stored 1 shows ic_photo_grid, and a stored 0
            // shows ic_list.
            fragment.gridToggleButton.setImageResource(PrefsManager.getInstance().prefs.getInt("GridOrList", 0) == 0 ? R.drawable.ic_list : R.drawable.ic_photo_grid);
            DownloadsCompleted completedFragment = fragment.completedFragment;
            try {
                completedFragment.content.refreshLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
