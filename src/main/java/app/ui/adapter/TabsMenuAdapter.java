/*
 * Lists the browser tabs in the side drawer and switches the activity to the tapped tab. Each row
 * is labelled from the tab's current link: a home page gets the "new tab" label and the home icon.
 * A tap reaches into MainActivity through the listener, changes its selected index and fragment
 * tag, and persists the choice in the tab database. It then rebinds the list so the selected row
 * shows as selected.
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

import app.model.BrowserTabs;
import app.ui.listener.ActivityHolderListener;
import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

/**
 * The tabs of the left drawer: each row shows its tab's current page, and a tap switches to that
 * tab. The listener must be an ActivityHolderListener.
 */
public class TabsMenuAdapter extends RecyclerView.Adapter<TabsMenuAdapter.TabViewHolder> {
    public List<BrowserTabs> tabs;
    public Context context;
    public SideMenuListener listener;

    public TabsMenuAdapter(List<BrowserTabs> tabs, Context context, SideMenuListener listener) {
        this.tabs = tabs;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        BrowserTabs tab = tabs.get(position);
        // A null title or the literal "Home Page" counts as the home screen; any other title is
        // shown as is, with an icon chosen from the link.
        boolean home = tab.currentLink.title == null || tab.currentLink.title.equals("Home Page");
        holder.title.setText(home ? context.getString(R.string.new_tab) : tab.currentLink.title);
        holder.icon.setImageResource(home ? R.drawable.ic_home : AppUtils.getSiteIcon(tab.currentLink.link));
        // The row's selected state follows the tab's flag, so the drawer highlights the active
        // tab.
        holder.itemView.setSelected(tab.selected);
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(context).inflate(R.layout.sidemenu_item, parent, false));
    }

    public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public ImageView icon;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            icon = itemView.findViewById(R.id.ivIcon);
            itemView.findViewById(R.id.ivDelete).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        /** Hides the shown tab, selects this one and shows its page or the home screen. */
        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            MainActivity activity = ((ActivityHolderListener) listener).activity;
            // The drawer closes before the checks below, so tapping the active tab still closes
            // it.
            activity.drawerLayout.closeDrawers();
            if (position == RecyclerView.NO_POSITION || position == activity.selectedTabIndex) {
                return;
            }
            // The shown browser is hidden before selectedTabIndex and the fragment tag are
            // changed.
            activity.currentBrowser().hideBrowser();
            activity.browserTabsDb.selectTab(tabs.get(position).tabId);
            // The flags are cleared before this tab's flag is set; in the other order the new flag
            // could be cleared too.
            activity.clearSelectedTabFlags();
            tabs.get(position).selected = true;
            activity.selectedTabIndex = position;
            // For example, tabId 7 gives the tag "Browser_7".
            activity.selectedFragmentTag = "Browser_" + tabs.get(position).tabId;
            // Both the old row and the new row change their selected state, so the whole list is
            // rebound.
            notifyDataSetChanged();
            // These calls run after the index and tag are updated, so they act on the newly chosen
            // tab.
            activity.refreshCurrentTab();
            activity.restoreSearchBarText();
            activity.updateNavButtons();
        }
    }

    /**
     * Carries no methods; the adapter casts the listener to ActivityHolderListener.
     */
    public interface SideMenuListener {
    }
}
