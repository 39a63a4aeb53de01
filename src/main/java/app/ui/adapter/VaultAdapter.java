/*
 * Shows the vault's encrypted items as rows, and either opens a tapped item or toggles its
 * selection. Selection is a map from adapter position to item, shown through each row's checkbox.
 * DownloadsFragment reads the selected count through updateSelectedCount. Opening an item stores a
 * cache path in preferences and hands the position and path to the vault fragment. deleteItem
 * restores an item: it decrypts the file to its original path, deletes the encrypted files and the
 * database row, then updates the list and tells the listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import app.data.store.VaultDatabase;
import app.model.VaultItem;
import app.util.AppUtils;
import app.util.PrefsManager;
import lib.prefs.store.core.PrefsStore;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsFragment;

/**
 * The vault's items, shown by their previews. A tap opens the item decrypted; in selection mode a
 * tap selects it instead. Selection keys are positions, as in DownloadsAdapter.
 */
public class VaultAdapter extends RecyclerView.Adapter<VaultAdapter.VaultViewHolder> {
    public List<VaultItem> items;
    public Context context;
    public VaultAdapterListener listener;
    /**
     * Controls whether checkboxes are shown and whether a tap selects a row instead of opening it.
     */
    public boolean selectionMode;
    /**
     * The LinkedHashMap keeps the selections in the order they were made.
     */
    public LinkedHashMap<Integer, VaultItem> selectedItems = new LinkedHashMap<>();

    public VaultAdapter(List<VaultItem> items, Context context, VaultAdapterListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VaultViewHolder holder, int position) {
        VaultItem item = items.get(position);
        holder.title.setText(item.originalFileName);
        // The constant is written first, so a null mediaType does not throw; it is simply treated
        // as a video and shows the badge.
        holder.play.setVisibility("IMAGE".equals(item.mediaType) ? View.GONE : View.VISIBLE);
        // The thumbnail loads from the stored preview path.
        Glide.with(context).load(item.encryptedPreviewPath).into(holder.thumbnail);
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // A row is checked if its position is a key in selectedItems.
        holder.checkBox.setChecked(selectedItems.containsKey(position));
    }

    @NonNull
    @Override
    public VaultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VaultViewHolder(LayoutInflater.from(context).inflate(R.layout.downloads_completed_item, parent, false));
    }

    /**
     * With notify false, only the flag changes; rows keep their old checkbox visibility until they
     * are next bound.
     */
    public void setSelectionMode(boolean selectionMode, boolean notify) {
        this.selectionMode = selectionMode;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Restores an item: its file is decrypted back to where it came from, its vault copy, preview
     * and row are deleted, and the listener hears of the restored path.
     */
    public void deleteItem(VaultItem item, int position) {
        try {
            // Decryption runs first; if it throws, the catch below skips every delete, and the
            // list and database stay as they were.
            AppUtils.decryptFile(item.originalPath, item.encryptedPath);
            AppUtils.deleteFile(item.encryptedPath);
            AppUtils.deleteFile(item.encryptedPreviewPath);
            new VaultDatabase(context).deleteVault(item.id);
            // With an int argument, List.remove picks the by-index overload.
            items.remove(position);
            // Here the int is boxed to an Integer key, so the selection stored at this position is
            // dropped.
            selectedItems.remove(position);
            notifyItemRemoved(position);
            listener.onRestored(item.originalPath);
            // onEmpty is called only after the last item has been restored.
            if (items.isEmpty()) {
                listener.onEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class VaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail, play;
        public TextView title;
        public CheckBox checkBox;

        public VaultViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            play = itemView.findViewById(R.id.ivPlay);
            title = itemView.findViewById(R.id.tvName);
            checkBox = itemView.findViewById(androidx.appcompat.R.id.checkbox);
            // A non-clickable checkbox lets every tap reach the row's click listener, which does
            // the toggling.
            checkBox.setClickable(false);
            itemView.findViewById(R.id.ivMenu).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The context must be the MainActivity that holds a fragment tagged "Downloads";
            // otherwise this cast or the calls on it fail.
            DownloadsFragment downloads = (DownloadsFragment) ((MainActivity) context).fragmentManager.findFragmentByTag("Downloads");
            if (selectionMode) {
                // A tap toggles selection: a selected position is removed from the map, any other
                // position is added.
                if (selectedItems.containsKey(position)) {
                    selectedItems.remove(position);
                } else {
                    selectedItems.put(position, items.get(position));
                }
                notifyItemChanged(position);
                // The Downloads screen shows the new selection count after every toggle.
                downloads.updateSelectedCount(selectedItems.size());
                return;
            }
            // The decrypted copy lives in the cache until the viewer or the next start deletes it.
            String path = new File(context.getCacheDir(), items.get(position).originalFileName).getAbsolutePath();
            // The cache path is saved before the item opens.
            PrefsStore.Editor editor = PrefsManager.getInstance().prefs.new Editor();
            editor.putString("VaultLastPlayedFile", path);
            editor.apply();
            // The vault fragment gets both the list position and the target cache path.
            downloads.vaultFragment.openItem(position, path);
        }
    }

    public interface VaultAdapterListener {
        void onEmpty();

        void onRestored(String path);
    }
}
