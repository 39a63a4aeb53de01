/*
 * Toggles select-all on whichever list is active and updates the selected-count display.
 * vaultUnlocked decides between the vault list and the completed list.
 */
package app.download.progress;

import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsFragment;

public class SelectAllClickListener implements View.OnClickListener {

    public final DownloadsFragment fragment;

    public SelectAllClickListener(DownloadsFragment downloadsFragment) {
        fragment = downloadsFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // allSelected is one flag on the fragment, shared by both lists rather than kept per
            // list.
            fragment.allSelected = !fragment.allSelected;
            if (fragment.vaultUnlocked) {
                // The count is the adapter's full item count when selecting and 0 when clearing.
                // For example, 12 vault items give 12, and the next click gives 0.
                fragment.updateSelectedCount(fragment.allSelected ? fragment.vaultFragment.adapter.items.size() : 0);
                fragment.vaultFragment.setAllSelected(fragment.allSelected);
            } else {
                fragment.updateSelectedCount(fragment.allSelected ? fragment.completedFragment.content.adapter.items.size() : 0);
                fragment.completedFragment.setAllSelected(fragment.allSelected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
