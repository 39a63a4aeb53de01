/*
 * Shows a caller-owned list of File objects as rows with a name, a video-frame thumbnail and a
 * play badge, and opens the tapped file in VideoViewActivity. Binding and clicks both read the
 * same list by position, so the list must not change without a matching notify call. The callback
 * passed to the constructor is stored, but nothing in this class calls it.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.VideoViewActivity;

/**
 * The home screen's recent downloads: a thumbnail and name per file; a tap opens it in the viewer.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    public Context context;
    public ArrayList<File> files;
    /**
     * Kept only as a reference; the interface has no methods for the adapter to call.
     */
    public FileClickCallback callback;

    public FileAdapter(Context context, ArrayList<File> files, FileClickCallback callback) {
        this.context = context;
        this.files = files;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        File file = files.get(position);
        holder.name.setText(file.getName());
        // Only names ending in ".jpg" after lowercasing hide the badge: "photo.JPG" hides it,
        // while "photo.jpeg" and "clip.mp4" show it.
        holder.play.setVisibility(file.getName().toLowerCase().endsWith(".jpg") ? View.GONE : View.VISIBLE);
        // frame(1000) asks for the frame at 1000 microseconds, so a video's thumbnail comes from
        // its first millisecond rather than being left blank.
        Glide.with(context).asBitmap().load(file.getPath()).apply(new RequestOptions().frame(1000)).into(holder.thumbnail);
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.downloads_completed_item, parent, false));
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail, play;
        public TextView name;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            play = itemView.findViewById(R.id.ivPlay);
            name = itemView.findViewById(R.id.tvName);
            // This row layout is shared with lists that use its menu and checkbox; this list hides
            // both.
            itemView.findViewById(R.id.ivMenu).setVisibility(View.GONE);
            itemView.findViewById(androidx.appcompat.R.id.checkbox).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A row that is being removed reports NO_POSITION, which would otherwise index the
            // list at -1.
            if (position != RecyclerView.NO_POSITION) {
                // The viewer gets the absolute path under the "url" extra, not a web link.
                context.startActivity(new Intent(context, VideoViewActivity.class).putExtra("url", files.get(position).getAbsolutePath()));
            }
        }
    }

    /**
     * Carries no methods; the adapter opens the file itself.
     */
    public interface FileClickCallback {
    }
}
