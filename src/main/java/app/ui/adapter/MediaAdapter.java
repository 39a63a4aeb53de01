package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.model.MediaItem;
import app.ui.listener.SaveMediaClickListener;
import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;

/**
 * Adapter for displaying media items (images/videos) in a RecyclerView.
 * Handles thumbnail loading, play buttons for videos, and download actions.
 */
public class MediaAdapter extends RecyclerView.Adapter {
    public Context context;
    public String folder;
    public List<MediaItem> items;

    public MediaAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
        // The download folder is read once here and not refreshed later.
        folder = AppUtils.getDownloadPath();
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast always holds.
        MediaViewHolder mediaHolder = (MediaViewHolder) viewHolder;
        MediaItem item = items.get(position);
        // Only a URI string ending in ".mp4", in any case, shows the play button. Any other
        // extension is treated as an image.
        if (item.uri.toString().toLowerCase().endsWith(".mp4")) {
            mediaHolder.playButton.setVisibility(View.VISIBLE);
        } else {
            mediaHolder.playButton.setVisibility(View.GONE);
        }
        RequestManager requestManager = Glide.with(this.context);
        String caption = item.caption;
        // Builds a drawable request for the item, then loads it into the thumbnail
        requestManager.load(caption).diskCacheStrategy(DiskCacheStrategy.ALL).into(mediaHolder.thumbnail);
        // A new listener is set on every bind, so a recycled row never keeps the item from its
        // earlier position.
        mediaHolder.downloadText.setOnClickListener(new SaveMediaClickListener(this, item));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored and every row uses the same layout.
        return new MediaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_whatsapp_view, viewGroup, false));
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public TextView downloadText;
        public ImageView playButton;
        public ImageView thumbnail;

        public MediaViewHolder(View view) {
            super(view);
            this.downloadText = view.findViewById(R.id.tv_download);
            this.playButton = view.findViewById(R.id.iv_play);
            this.thumbnail = view.findViewById(R.id.pcw);
        }
    }

}
