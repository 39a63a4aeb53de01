/*
 * Lists saved links (LinkInfo title and url) in a side drawer, with an icon chosen by AppUtils
 * from each url. The listener is cast to ActivityHolder to reach MainActivity. Tapping a row
 * closes the drawers, saves the current tab, loads the url in the current browser and selects the
 * home tab. The delete button opens a yes/no dialog whose yes button passes the row position to
 * DeleteBookmarkListener.
 */
package app.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.listener.ActivityHolder;
import app.ui.listener.DeleteBookmarkListener;
import app.ui.listener.DismissDialogListener;
import app.ui.listener.DialogButtonColorizer;
import app.model.LinkInfo;
import app.util.AppUtils;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class SideMenuAdapter extends RecyclerView.Adapter {

    public List<LinkInfo> menuItems;
    public Context context;
    /**
     * Cast to ActivityHolder in both click handlers, so the object passed in must have that
     * runtime type.
     */
    public MenuListener listener;

    public SideMenuAdapter(List<LinkInfo> menuItemses, Context context, MenuListener listener) {
        this.menuItems = menuItemses;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder viewHolder = (MenuViewHolder) holder;
        // A failure while setting the title or icon is only printed, which can leave a recycled
        // row showing earlier content.
        try {
            viewHolder.title.setText(menuItems.get(position).title);
            viewHolder.icon.setImageResource(AppUtils.getSiteIcon(menuItems.get(position).url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.sidemenu_item, parent, false);
        return new MenuViewHolder(view);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public ImageView deleteButton, icon;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            icon = itemView.findViewById(R.id.ivIcon);
            itemView.setOnClickListener(this);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured when delete is pressed, before the dialog opens, so
                    // the yes button acts on the row as it was then.
                    int adapterPosition = getAdapterPosition();
                    ActivityHolder holder = (ActivityHolder) listener;
                    try {
                        AlertDialog dialog = new AlertDialog.Builder(holder.activity)
                                .setMessage(holder.activity.getString(R.string.are_you_sure_delete_bookmark))
                                .setPositiveButton(holder.activity.getString(R.string.yes),
                                        new DeleteBookmarkListener(holder, adapterPosition))
                                .setNegativeButton(holder.activity.getString(R.string.no), new DismissDialogListener(holder)).create();
                        // Dialog buttons only exist once the dialog is shown, so they are coloured
                        // from an on-show listener.
                        dialog.setOnShowListener(new DialogButtonColorizer(holder, dialog));
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            int layoutPosition = getLayoutPosition();
            ActivityHolder holder = (ActivityHolder) listener;
            // Closing the drawers happens outside the try, so it still runs when loading the link
            // fails.
            holder.activity.drawerLayout.closeDrawers();
            try {
                MainActivity.hideKeyboard(holder.activity);
                holder.activity.updateCurrentTab();
                // The URL is read from the activity's bookmarksAdapter list rather than menuItems,
                // so this position is valid only when both refer to the same list.
                holder.activity.currentBrowser().loadUrl(holder.activity.bookmarksAdapter.menuItems.get(layoutPosition).url);
                holder.activity.nextPreviousLayout.setVisibility(View.VISIBLE);
                holder.activity.bottomNav.setSelectedItemId(R.id.navigation_home);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Declares no methods; it only serves as the listener type, which is cast to ActivityHolder at
     * click time.
     */
    public interface MenuListener {
    }

}
