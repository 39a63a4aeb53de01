/*
 * Handles a finished download's popup menu: share, delete or move to the vault. The file and
 * position are fixed when the listener is made, and they are used to edit the adapter's list. The
 * popup is dismissed only for the three known items.
 */
package app.ui.listener;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.io.File;

import app.ui.adapter.DownloadsAdapter;
import app.util.AppUtils;
import helper.common.utils.CommonUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;

/**
 * The menu of one finished download: share it, delete it, or move it into the vault.
 */
public class DownloadMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final DownloadsAdapter adapter;
    public final File file;
    public final int position;
    public final PopupMenu popup;

    public DownloadMenuListener(DownloadsAdapter adapter, File file, int position, PopupMenu popup) {
        this.adapter = adapter;
        this.file = file;
        this.position = position;
        this.popup = popup;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.download_share) {
            CommonUtils.shareFile(file.getAbsolutePath(), (Activity) adapter.context, file.getName().endsWith(".jpg") ? "image/*" : "video/*");
        } else if (id == R.id.download_delete) {
            // The row is removed only after the file itself has been deleted.
            if (AppUtils.deleteFile(file.getAbsolutePath())) {
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);
                // Rebinds every row from this position on, so later rows get their new positions.
                adapter.notifyItemRangeChanged(position, adapter.items.size());
                if (adapter.items.isEmpty()) {
                    adapter.listener.onListEmpty();
                }
            }
        } else if (id == R.id.download_vault) {
            adapter.moveToVault(file, position);
        } else {
            // Returning false leaves unknown items to other handlers, and the popup stays open.
            return false;
        }
        popup.dismiss();
        return true;
    }
}
