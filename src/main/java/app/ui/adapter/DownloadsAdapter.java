/*
 * Shows downloaded media files in a RecyclerView using one of two row layouts, picked once by the
 * viewType given at construction. Each bind loads a Glide thumbnail keyed by the file's
 * last-modified time. It also shows either a selection checkbox or a menu button, depending on
 * selectionMode. Checked rows are tracked in selectedItems by position through
 * DownloadSelectListener. The menu button opens a popup handled by DownloadMenuListener.
 * moveToVault encrypts a file into the Vault folder, records it in VaultDatabase, deletes the
 * original, removes its row and reports back through MediaAdapterListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.model.MediaDetails;
import app.data.store.VaultDatabase;
import app.model.VaultItem;
import app.util.AppUtils;
import app.ui.listener.DownloadSelectListener;
import app.ui.listener.DownloadMenuListener;
import helper.common.utils.CommonUtils;

public class DownloadsAdapter extends RecyclerView.Adapter {
    /**
     * Backing list for all rows; positions from binding, clicks and moveToVault all index into it,
     * and moveToVault removes entries from it.
     */
    public ArrayList<MediaDetails> items;
    public Context context;
    /**
     * The one view type used for every row: 0 selects the downloads_completed_item layout, and any
     * other value selects item_list_view.
     */
    public int viewType;
    public MediaAdapterListener listener;
    /**
     * Read on every bind to show the checkbox and hide the menu button, or the reverse; change it
     * through setSelectionMode so rows can be rebound.
     */
    public boolean selectionMode;
    /**
     * Applied to every checkbox on bind; it stays null unless a caller assigns it.
     */
    public ColorStateList checkTint;
    /**
     * Selected items keyed by the row position at the time they were selected, with insertion
     * order kept; bind restores each checkbox from containsKey(position).
     */
    public LinkedHashMap<Integer, MediaDetails> selectedItems = new LinkedHashMap<>();

    public DownloadsAdapter(ArrayList<MediaDetails> items, Context context, MediaAdapterListener listener, int viewType) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so the RecyclerView only ever creates the one
        // holder class matching the field.
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MediaDetails mediaDetails = items.get(position);
        if (holder.getItemViewType() == 0) {
            final CompletedViewHolder completedHolder = (CompletedViewHolder) holder;
            completedHolder.title.setText(mediaDetails.getName());
            RequestOptions options = new RequestOptions();
            // Any name not ending in ".jpg", in any case, is treated as a video and gets this option.
            if (!mediaDetails.getName().toLowerCase().endsWith(".jpg"))
                options.frame(1000);
            // The last-modified signature changes Glide's cache key when the file changes, so a
            // file replaced at the same path gets a fresh thumbnail instead of a cached one.
            Glide.with(context).asBitmap().load(mediaDetails.getPath())
                    .override((int) context.getResources().getDimension(R.dimen.dim_100), (int) context.getResources().getDimension(R.dimen.dim_100))
                    .apply(options).signature(new ObjectKey(mediaDetails.getLastModified())).into(completedHolder.thumbnail);
            // The play icon is hidden for .jpg names only, using the same extension test as the
            // frame option.
            completedHolder.playButton.setVisibility(items.get(position).getName().toLowerCase().endsWith(".jpg") ? View.GONE : View.VISIBLE);
            completedHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            completedHolder.menuButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
            // The old listener is removed before setChecked so that restoring a recycled view's
            // state does not fire the previous row's DownloadSelectListener and change
            // selectedItems.
            completedHolder.checkBox.setOnCheckedChangeListener(null);
            completedHolder.checkBox.setButtonTintList(checkTint);
            completedHolder.checkBox.setChecked(selectedItems.containsKey(position));
            // A fresh listener is bound to this row's item and position each time the holder is
            // rebound.
            completedHolder.checkBox.setOnCheckedChangeListener(new DownloadSelectListener(this, mediaDetails, position));
        } else {
            final ListViewHolder listHolder = (ListViewHolder) holder;
            listHolder.title.setText(mediaDetails.getName());
            RequestOptions options = new RequestOptions();
            if (!mediaDetails.getName().toLowerCase().endsWith(".jpg"))
                options.frame(1000);
            // Same thumbnail load as the other layout, with a smaller dim_80 target size.
            Glide.with(context).asBitmap().load(mediaDetails.getPath())
                    .signature(new ObjectKey(mediaDetails.getLastModified()))
                    .override((int) context.getResources().getDimension(R.dimen.dim_80), (int) context.getResources().getDimension(R.dimen.dim_80))
                    .apply(options).into(listHolder.thumbnail);
            listHolder.size.setText(mediaDetails.getSize());
            listHolder.duration.setText(mediaDetails.getDuration());
            // Duration is hidden for .jpg names, in the same way the play icon is hidden in the
            // other layout.
            listHolder.duration.setVisibility(items.get(position).getName().toLowerCase().endsWith(".jpg") ? View.GONE : View.VISIBLE);
            listHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            listHolder.menuButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
            listHolder.checkBox.setOnCheckedChangeListener(null);
            listHolder.checkBox.setButtonTintList(checkTint);
            listHolder.checkBox.setChecked(selectedItems.containsKey(position));
            listHolder.checkBox.setOnCheckedChangeListener(new DownloadSelectListener(this, mediaDetails, position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This viewType comes from getItemViewType, so it always equals the adapter's field.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloads_completed_item, parent, false);
            return new CompletedViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_view, parent, false);
            return new ListViewHolder(view);
        }
    }

    public class CompletedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail, menuButton, playButton;
        public TextView title;
        public CheckBox checkBox;


        public CompletedViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvName);
            checkBox = itemView.findViewById(androidx.appcompat.R.id.checkbox);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            menuButton = itemView.findViewById(R.id.ivMenu);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and checked against NO_POSITION because
                    // the row may already be removed or waiting for layout.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        showPopupMenu(DownloadsAdapter.this, v, items.get(position).getPath(), position);
                    }
                }
            });
            playButton = itemView.findViewById(R.id.ivPlay);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Layout position can differ from the adapter position while updates are pending; the
            // listener receives the layout position.
            listener.onItemClick(getLayoutPosition(), view);
        }
    }

    /**
     * Builds the popup from download_menu and hands the adapter, the file, the row position and
     * the popup to DownloadMenuListener, which handles the chosen action.
     */
    public static void showPopupMenu(final DownloadsAdapter adapter, final View view, final String path, final int position) {
        File file = new File(path);

        PopupMenu popup = new PopupMenu(adapter.context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.download_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new DownloadMenuListener(adapter, file, position, popup));
        popup.show();

    }

    /**
     * Order matters: encrypt first, then insert the database row, then delete the original. An
     * exception at any step is caught by the outer catch, so later steps are skipped and the list
     * stays unchanged.
     */
    public void moveToVault(File file, int position) {
        try {

            String cachePath;
            // Non-.jpg names get their extension replaced, for example clip.mp4 becomes
            // cacheDir/clip.jpg. A name with no dot makes lastIndexOf return -1, and substring
            // then throws, which ends the method through the outer catch.
            if (!file.getName().toLowerCase().endsWith(".jpg"))
                cachePath = context.getCacheDir().getAbsolutePath() + "/" + file.getName().substring(0, file.getName().lastIndexOf(".")) + ".jpg";
            else
                cachePath = context.getCacheDir().getAbsolutePath() + "/" + file.getName();

            // mkdir creates only the final Vault directory, so the download path itself must
            // already exist; failures here are only printed and the method continues.
            String vaultPath = AppUtils.getDownloadPath() + "Vault/";
            try {
                File vault = new File(vaultPath);
                if (!vault.exists()) {
                    vault.mkdir();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The encrypted file is named by the current time in milliseconds, with no extension,
            // inside the Vault folder.
            vaultPath += Calendar.getInstance().getTimeInMillis();
            String type = file.getName().toLowerCase().endsWith(".jpg") ? "IMAGE" : "VIDEO";

            AppUtils.encryptFile(context, file.getName(), file.getAbsolutePath(), cachePath, vaultPath);
            // The database id is returned as a long and narrowed to int for VaultItem.
            int insertedId = (int) new VaultDatabase(context).addVault(file.getName(), file.getAbsolutePath(), cachePath, vaultPath, type);
            VaultItem vaultItem = new VaultItem(insertedId, file.getAbsolutePath(), file.getName(), vaultPath, cachePath, type, CommonUtils.formatDate(file.lastModified()));
            // The row is removed only when deleting the original succeeds. Otherwise no listener
            // is called, even though the encrypted copy and the database row already exist.
            if (AppUtils.deleteFile(file.getAbsolutePath())) {
                items.remove(position);
                notifyItemRemoved(position);
                // Removes the selection entry whose key equals the removed position; keys of later
                // rows keep their old positions.
                selectedItems.remove(position);
                // onListEmpty fires before onAddedToVault when the last row goes.
                if (items.isEmpty())
                    listener.onListEmpty();
                listener.onAddedToVault(vaultItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail, menuButton;
        public TextView title, size, duration;
        public CheckBox checkBox;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvName);
            duration = itemView.findViewById(R.id.tvDuration);
            size = itemView.findViewById(R.id.tvSize);
            checkBox = itemView.findViewById(androidx.appcompat.R.id.checkbox);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            menuButton = itemView.findViewById(R.id.ivMenu);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        showPopupMenu(DownloadsAdapter.this, v, items.get(position).getPath(), position);
                    }
                }
            });

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(getLayoutPosition(), view);
        }
    }

    /**
     * Passing notify false lets the caller update the flag without rebinding, for example before
     * its own refresh.
     */
    public void setSelectionMode(boolean selectionMode, boolean notify) {
        this.selectionMode = selectionMode;
        if (notify)
            notifyDataSetChanged();
    }

    /**
     * The host receives row clicks, the notice that the list became empty, and each item moved to
     * the vault.
     */
    public interface MediaAdapterListener {
        void onItemClick(int position, View view);

        void onListEmpty();

        void onAddedToVault(VaultItem item);
    }

}
