/*
 * Shows history entries as two-line rows, title over link, and passes the tapped row's link string
 * to the ItemClickCallback. The adapter holds the caller's list by reference, and it reads that
 * list both when binding and when a row is clicked.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.NamedLink;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;

/**
 * The home screen's recent history: title and link per row; a tap hands the link to the callback.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    public List<NamedLink> items;
    public Context context;
    public ItemClickCallback callback;

    public HistoryAdapter(List<NamedLink> items, Context context, ItemClickCallback callback) {
        this.items = items;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        // NamedLink.name fills the title and NamedLink.link fills the subtitle; neither is checked
        // for null.
        holder.title.setText(items.get(position).name);
        holder.link.setText(items.get(position).link);
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item, parent, false));
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, link;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_history_title);
            link = itemView.findViewById(R.id.row_history_subtitle);
            // The shared history row has an overflow menu that this list hides.
            itemView.findViewById(R.id.row_history_menu).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so a row that is being removed (NO_POSITION) is
            // ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Only the link reaches the caller; the title and position are not passed on.
                callback.callback(items.get(position).link);
            }
        }
    }

    public interface ItemClickCallback {
        void callback(String link);
    }
}
