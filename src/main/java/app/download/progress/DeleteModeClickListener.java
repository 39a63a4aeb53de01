/*
 * Toggles the shared delete-selection mode when the delete button is clicked, and applies it to
 * whichever list is on screen. The button icon, select-all button, vault button and grid toggle
 * are updated from the new deleteMode value on the hosting DownloadsFragment. The list is then
 * chosen by vaultUnlocked: the vault list when it is set, otherwise the completed-downloads list.
 * Leaving the mode while items are still selected deletes those items first. Only after that is
 * the adapter's selectionMode switched and the list redrawn.
 */
package app.download.progress;

import android.view.View;

import app.ui.adapter.DownloadsAdapter;
import app.ui.adapter.VaultAdapter;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsCompleted;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsFragment;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.VaultFragment;

/**
 * Holds no state of its own; everything it reads and writes lives on the DownloadsFragment passed
 * in.
 */
public class DeleteModeClickListener implements View.OnClickListener {

    public final DownloadsFragment fragment;

    public DeleteModeClickListener(DownloadsFragment downloadsFragment) {
        fragment = downloadsFragment;
    }

    public void onClick(View v) {
        try {
            // Shares deleteMode with the vault button, which is hidden while deleting, so the
            // two selection modes never overlap.
            fragment.deleteMode = !fragment.deleteMode;
            fragment.deleteButton.setImageResource(fragment.deleteMode ? R.drawable.ic_delete_forever : R.drawable.ic_delete);
            fragment.selectAllButton.setVisibility(fragment.deleteMode ? View.VISIBLE : View.GONE);
            fragment.vaultButton.setVisibility(fragment.deleteMode ? View.GONE : View.VISIBLE);
            // INVISIBLE keeps the grid toggle's space in the layout while the vault is shown; GONE
            // would collapse it.
            fragment.gridToggleButton.setVisibility(fragment.vaultUnlocked ? View.INVISIBLE : View.VISIBLE);
            if (fragment.vaultUnlocked) {
                VaultFragment vaultFragment = fragment.vaultFragment;
                boolean selectionMode = fragment.deleteMode;
                try {
                    // Leaving delete mode with items selected deletes them
                    if (!selectionMode && vaultFragment.adapter.selectedItems.size() > 0) {
                        // Deletion runs while the adapter still holds its selection, before
                        // selectionMode is cleared and the list redrawn below.
                        vaultFragment.deleteVaultItems();
                    }
                    VaultAdapter adapter = vaultFragment.adapter;
                    adapter.selectionMode = selectionMode;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DownloadsCompleted completedFragment = fragment.completedFragment;
                boolean selectionMode = fragment.deleteMode;
                // A failure in this inner block is caught here, so the button and visibility
                // changes already made above are kept.
                try {
                    if (!selectionMode && completedFragment.content.adapter.selectedItems.size() > 0) {
                        completedFragment.deleteSelected();
                    }
                    DownloadsAdapter adapter = completedFragment.content.adapter;
                    adapter.selectionMode = selectionMode;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
