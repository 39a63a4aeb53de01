/*
 * Drives the vault button, which moves selected media into or out of the vault once a vault PIN
 * has been saved. With a PIN, each click toggles deleteMode, which is shared with the delete
 * button, and updates the icons and visibility. When selection mode is left with items selected,
 * they are removed from the vault if vaultUnlocked is set, and added to it otherwise. The
 * adapter's selectionMode is then updated and the list redrawn. Without a PIN, a dialog is shown
 * whose OK opens SetPinActivity in set-new mode.
 */
package app.download.progress;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.adapter.DownloadsAdapter;
import app.ui.adapter.VaultAdapter;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SetPinActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsCompleted;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsFragment;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.VaultFragment;

public class VaultLockClickListener implements View.OnClickListener {

    public final DownloadsFragment fragment;

    public VaultLockClickListener(DownloadsFragment downloadsFragment) {
        fragment = downloadsFragment;
    }

    public void onClick(View v) {
        try {
            // A non-empty stored VaultPin is the only test for whether the vault is available.
            if (PrefsManager.getInstance().prefs.getString("VaultPin", "").length() > 0) {
                // Shares deleteMode with the delete button, and hides that button while
                // selecting, so only one of the two modes can be active.
                fragment.deleteMode = !fragment.deleteMode;
                fragment.deleteButton.setVisibility(fragment.deleteMode ? View.GONE : View.VISIBLE);
                fragment.selectAllButton.setVisibility(fragment.deleteMode ? View.VISIBLE : View.GONE);
                // The grid toggle stays INVISIBLE on the vault tab whichever mode is active.
                fragment.gridToggleButton.setVisibility(fragment.vaultUnlocked ? View.INVISIBLE : View.VISIBLE);
                if (fragment.vaultUnlocked) {
                    // The icon is ic_done while selecting; on leaving, it goes back to ic_unlock
                    // on the vault tab, or to ic_vault on the completed tab.
                    fragment.vaultButton.setImageResource(fragment.deleteMode ? R.drawable.ic_done : R.drawable.ic_unlock);
                    VaultFragment vaultFragment = fragment.vaultFragment;
                    boolean selectionMode = fragment.deleteMode;
                    try {
                        // Leaving selection mode with items selected takes them out of the vault
                        if (!selectionMode && vaultFragment.adapter.selectedItems.size() > 0) {
                            vaultFragment.removeAllFromVault();
                        }
                        VaultAdapter adapter = vaultFragment.adapter;
                        adapter.selectionMode = selectionMode;
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns so the completed-list branch below runs only when the vault is not
                    // the active list.
                    return;
                }
                fragment.vaultButton.setImageResource(fragment.deleteMode ? R.drawable.ic_done : R.drawable.ic_vault);
                DownloadsCompleted completedFragment = fragment.completedFragment;
                boolean selectionMode = fragment.deleteMode;
                try {
                    // Leaving selection mode with items selected moves them into the vault
                    if (!selectionMode && completedFragment.content.adapter.selectedItems.size() > 0) {
                        completedFragment.addToVault();
                    }
                    DownloadsAdapter adapter = completedFragment.content.adapter;
                    adapter.selectionMode = selectionMode;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            final AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("").setMessage(fragment.getString(R.string.in_order_to_add_media_into_vault)).setPositiveButton(fragment.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The PIN screen is opened with isSetNew rather than isVerify, so it sets a
                    // new PIN instead of checking an existing one.
                    fragment.startActivity(new Intent(fragment.getActivity(), SetPinActivity.class).putExtra("isSetNew", true));
                }
            }).create();

            // AlertDialog buttons exist only once the dialog is shown, so their styling is applied
            // in onShow rather than after create().
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(fragment.getActivity().getColor(R.color.dark_gray));
                    // The positive button takes its colour from the theme_color int in
                    // PrefsManager.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
