/*
 * Supplies search-as-you-type suggestions for a list-backed dropdown. Its Filter fetches up to
 * five completions from Google's suggestion endpoint, and Android's Filter runs performFiltering
 * off the UI thread. publishResults then swaps in the new list on the UI thread. Each row shows
 * the suggestion twice, and pressing a row writes it into MainActivity's search bar and starts a
 * search. The listener is cast to ActivityRefCallback to reach the activity.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.ui.listener.ActivityRefCallback;

import org.json.JSONArray;
import org.json.JSONException;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class SearchSuggestionAdapter extends BaseAdapter implements Filterable {

    /**
     * Starts empty and is replaced as a whole by publishResults, never edited in place.
     */
    public List<String> suggestions;
    public final Context context;
    /**
     * getView casts this to ActivityRefCallback on touch, so the object passed in must have that
     * runtime type.
     */
    public final SearchSelectionListener listener;

    public SearchSuggestionAdapter(Context context, SearchSelectionListener listener) {
        suggestions = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call; all of them write to the same suggestions field.
        Filter myFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, which publishResults handles by
                // invalidating instead of replacing the list.
                if (constraint != null) {
                    List<String> suggestions = fetchSuggestions(constraint.toString());
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    suggestions = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    // With no results, the current list is kept but observers are told the data is
                    // invalid.
                    notifyDataSetInvalidated();
                }

            }
        };
        return myFilter;
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.search_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvLink)).setText(new StringBuilder("Search for\"").append(suggestions.get(position)).append("\"").toString());
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(suggestions.get(position));

        ((LinearLayout) convertView.findViewById(R.id.layoutContent)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the initial press is handled; returning false for other actions leaves them
                // to the view's default handling.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN)
                    return false;
                if (motionEvent.getX() <= view.getWidth()) {
                    String query = getItem(position).toString();
                    ActivityRefCallback callback = (ActivityRefCallback) listener;
                    try {
                        callback.activity.searchBar.setText(query);
                        MainActivity activity = callback.activity;
                        // The query is loaded only if it differs from the current tab's link and
                        // is not blank after trimming. The current tab is updated before the
                        // search is loaded.
                        if (!activity.tabs.get(activity.selectedTabIndex).currentLink.link.equals(callback.activity.searchBar.getText().toString().trim())
                                && callback.activity.searchBar.getText().toString().trim().length() > 0) {
                            callback.activity.updateCurrentTab();
                            MainActivity.hideKeyboard(callback.activity);
                            callback.activity.loadSearchQuery();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        return convertView;
    }

    private List<String> fetchSuggestions(String query) {
        // The response is read into this fixed 16384-byte buffer, which caps its size.
        byte[] buffer = new byte[16384];
        try {
            // composeSearchUrl puts the query in place of the %s placeholder in the template. The
            // connection is wrapped by Firebase Performance before being opened.
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(URLUtil.composeSearchUrl(query, "https://www.google.com/complete/search?client=chrome&q=%s", "%s")).openConnection());
            try {
                BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                int position = 0;
                int read = 1;
                // A single read may return fewer bytes than asked, so reading loops until end of
                // stream or until the buffer is full.
                while (position < 16384) {
                    read = inputStream.read(buffer, position, 16384 - position);
                    if (read == -1)
                        break;
                    position += read;
                }
                // a response that fills the whole buffer is treated as unusable
                if (position == 16384)
                    return new ArrayList();
                try {
                    JSONArray response = new JSONArray(new String(buffer, StandardCharsets.UTF_8));
                    // Index 1 of the top-level array is expected to hold the suggestion strings,
                    // for example ["cat",["cat videos","cats"]] gives cat videos and cats.
                    JSONArray suggestions = response.optJSONArray(1);
                    if (suggestions == null)
                        return new ArrayList();
                    // At most five non-empty strings are kept, in response order; empty entries
                    // are skipped and do not count toward the five.
                    List<String> results = new ArrayList(Math.min(suggestions.length(), 5));
                    for (int i = 0; i < suggestions.length() && results.size() < 5; i++) {
                        String result = suggestions.optString(i);
                        if (result != null && !result.isEmpty()) {
                            results.add(result);
                        }
                    }
                    return results;
                } catch (JSONException e) {
                    return new ArrayList();
                }
            } finally {
                // Runs on every path out of the inner try, including the early returns and the
                // JSON failure.
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            // Network and URL failures give an empty list, so the dropdown is invalidated instead
            // of raising an error.
            return new ArrayList();
        }

    }

    /**
     * Declares no methods; getView relies on the object passed in being an ActivityRefCallback.
     */
    public interface SearchSelectionListener {
    }

}
