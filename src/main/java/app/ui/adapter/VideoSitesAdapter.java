/*
 * Shows speed-dial sites as an icon and a title, and passes the tapped SpeedDial object to the
 * listener. The adapter holds the caller's list by reference, so the list must not change without
 * the matching notify call.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.SpeedDial;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;

/**
 * The speed-dial grid of the home screen: icon and title per site; a tap goes to the listener.
 */
public class VideoSitesAdapter extends RecyclerView.Adapter<VideoSitesAdapter.SiteViewHolder> {
    public Context context;
    public List<SpeedDial> sites;
    public VideoSitesListener listener;

    public VideoSitesAdapter(Context context, List<SpeedDial> sites, VideoSitesListener listener) {
        this.context = context;
        this.sites = sites;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SiteViewHolder holder, int position) {
        holder.title.setText(sites.get(position).title);
        // icon is a drawable resource ID, so it must be a valid resource or setImageResource
        // fails.
        holder.icon.setImageResource(sites.get(position).icon);
    }

    @NonNull
    @Override
    public SiteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SiteViewHolder(LayoutInflater.from(context).inflate(R.layout.speed_dial_item, parent, false));
    }

    public class SiteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public ImageView icon;

        public SiteViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            icon = itemView.findViewById(R.id.ivIcon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read again at tap time; a row that is being removed reports
            // NO_POSITION and is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The listener gets the whole SpeedDial object, so it can use the url, the title
                // or the dialpad flag.
                listener.onSiteClicked(sites.get(position));
            }
        }
    }

    public interface VideoSitesListener {
        void onSiteClicked(SpeedDial site);
    }
}
