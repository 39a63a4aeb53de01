/*
 * Holds the main activity as a search-suggestion selection listener; the class only stores that
 * reference and overrides no callback.
 */
package app.ui.listener;

import app.ui.adapter.SearchSuggestionAdapter;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class ActivityRefCallback implements SearchSuggestionAdapter.SearchSelectionListener {

    public final MainActivity activity;

    public ActivityRefCallback(MainActivity activity) {
        this.activity = activity;
    }
}
