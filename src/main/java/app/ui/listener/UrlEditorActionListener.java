/*
 * Editor action handler that loads the search bar text when the keyboard's search action fires. It
 * skips empty text and text equal to the current tab's link.
 */
package app.ui.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class UrlEditorActionListener implements TextView.OnEditorActionListener {

    public final MainActivity activity;

    public UrlEditorActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        // Other editor actions, such as done or go, are ignored.
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            try {
                // Trimmed text is compared, so trailing spaces don't cause a reload of the same
                // link.
                if (!activity.tabs.get(activity.selectedTabIndex).currentLink.link.equals(activity.searchBar.getText().toString().trim())) {
                    if (activity.searchBar.getText().toString().trim().length() > 0) {
                        MainActivity.hideKeyboard(activity);
                        activity.updateCurrentTab();
                        activity.loadSearchQuery();
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        // Always returns false, so the event is never reported as consumed.
        return false;
    }
}
