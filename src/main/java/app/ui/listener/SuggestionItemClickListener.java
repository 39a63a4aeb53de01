/*
 * Item click handler for search suggestions. It puts the chosen suggestion into the search bar and
 * loads it unless the text is empty or equals the current tab's link.
 */
package app.ui.listener;

import android.view.View;
import android.widget.AdapterView;

import app.ui.adapter.SearchSuggestionAdapter;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

    public final MainActivity activity;
    public final SearchSuggestionAdapter adapter;

    public SuggestionItemClickListener(MainActivity mainActivity, SearchSuggestionAdapter searchSuggestionAdapter) {
        activity = mainActivity;
        adapter = searchSuggestionAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        try {
            activity.searchBar.setText(adapter.suggestions.get(pos));
            // The comparison uses the trimmed bar text, so a suggestion matching the loaded link
            // only fills the bar.
            if (!activity.tabs.get(activity.selectedTabIndex).currentLink.link.equals(activity.searchBar.getText().toString().trim())) {
                if (activity.searchBar.getText().toString().trim().length() > 0) {
                    MainActivity.hideKeyboard(activity);
                    // updateCurrentTab runs before loadSearchQuery. Any exception, such as a
                    // position outside the suggestions list, is printed and the load is skipped.
                    activity.updateCurrentTab();
                    activity.loadSearchQuery();
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
