package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class UrlTextWatcher implements TextWatcher {

    public final MainActivity activity;

    public UrlTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Compares the trimmed text, so whitespace-only input counts as empty. While isProcessing is
     * set, the search button stays hidden even when the bar is empty.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (activity.searchBar.getText().toString().trim().length() == 0) {
            activity.searchCancelButton.setVisibility(View.GONE);
            if (!activity.isProcessing) {
                activity.searchButton.setVisibility(View.VISIBLE);
            }
        } else {
            activity.searchCancelButton.setVisibility(View.VISIBLE);
            activity.searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
