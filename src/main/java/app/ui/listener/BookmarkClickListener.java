/*
 * Handles the save button of the add-site dialog. It validates the name and URL fields, then adds
 * the entry to the speed dial list or to the bookmark database, depending on selection[0]. The
 * selection array is shared with RadioCheckListener, which writes "bookmark" or "speeddial" into
 * its first slot as the user switches choices. On success, the matching list in MainActivity is
 * updated and its adapter notified. Once both fields are filled, the dialog is dismissed after the
 * attempt whatever its outcome.
 */
package app.ui.listener;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.data.store.BookmarkDatabase;
import app.model.LinkInfo;
import app.model.SpeedDial;
import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class BookmarkClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public final TextInputLayout nameLayout;

    public final TextInputLayout urlLayout;

    public final Dialog dialog;

    /**
     * One-element array, so the radio listener and this listener see the same current choice.
     */
    public final String[] selection;

    public BookmarkClickListener(MainActivity mainActivity, TextInputLayout nameLayout, TextInputLayout urlLayout, String[] selection, Dialog dialog) {
        this.activity = mainActivity;
        this.nameLayout = nameLayout;
        this.urlLayout = urlLayout;
        this.selection = selection;
        this.dialog = dialog;
    }


    public void onClick(View view) {
        try {
            // An empty name stops here with an error on the name field; the URL is checked only
            // once a name is present.
            if (TextUtils.isEmpty(nameLayout.getEditText().getText().toString())) {
                nameLayout.setError(activity.getString(R.string.please_enter_name));
                nameLayout.requestFocus();
            } else if (TextUtils.isEmpty(urlLayout.getEditText().getText().toString())) {
                // Clearing the name error while setting the URL error keeps only one message
                // visible at a time.
                nameLayout.setError("");
                urlLayout.requestFocus();
                urlLayout.setError(activity.getString(R.string.please_enter_url));
            } else {
                nameLayout.setError("");
                urlLayout.setError("");
                if (urlLayout.getEditText().getText().toString().contains("://")) {
                    if (selection[0].equals("speeddial")) {
                        // The in-memory list changes only when addSiteToSpeedDial reports success.
                        if (MainActivity.addSiteToSpeedDial(activity, nameLayout.getEditText().getText().toString(), urlLayout.getEditText().getText().toString())) {
                            ArrayList<SpeedDial> sites = activity.sites;
                            // Inserting at size() - 1 keeps the list's last entry last. With 4
                            // sites, the new one goes to index 3 and the list grows to 5.
                            sites.add(sites.size() - 1, new SpeedDial(nameLayout.getEditText().getText().toString(), urlLayout.getEditText().getText().toString(), R.drawable.ic_speed_dial, true));
                            // After the insert, size() - 2 is the index just used: with 5 sites it
                            // is 3, matching the add above.
                            activity.sitesAdapter.notifyItemInserted(activity.sites.size() - 2);
                        }
                    } else {
                        // Bookmark failures are ignored; the dialog is closed either way
                        try {
                            BookmarkDatabase database = new BookmarkDatabase(activity);
                            // If the entered URL is already bookmarked, nothing is added.
                            if (!database.isBookmarked(urlLayout.getEditText().getText().toString())) {
                                LinkInfo linkInfo = new LinkInfo();
                                linkInfo.title = nameLayout.getEditText().getText().toString();
                                linkInfo.url = urlLayout.getEditText().getText().toString();
                                database.addBookmark(linkInfo);
                                // New bookmarks are prepended, so index 0 here matches the adapter
                                // notification that follows.
                                activity.bookmarks.add(0, linkInfo);
                                activity.bookmarksAdapter.notifyItemInserted(0);
                                AppUtils.showToast(activity, activity.getString(R.string.bookmark_added_successfully));
                            } else {
                                AppUtils.showToast(activity, activity.getString(R.string.this_page_is_already_added_in_bookmark));
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (selection[0].equals("speeddial")) {
                    if (MainActivity.addSiteToSpeedDial(activity, nameLayout.getEditText().getText().toString(), "https://" + urlLayout.getEditText().getText().toString())) {
                        ArrayList<SpeedDial> sites = activity.sites;
                        sites.add(sites.size() - 1, new SpeedDial(nameLayout.getEditText().getText().toString(), "https://" + urlLayout.getEditText().getText().toString(), R.drawable.ic_speed_dial, true));
                        activity.sitesAdapter.notifyItemInserted(activity.sites.size() - 2);
                    }
                } else {
                    try {
                        BookmarkDatabase database = new BookmarkDatabase(activity);
                        if (!database.isBookmarked("https://" + urlLayout.getEditText().getText().toString())) {
                            LinkInfo linkInfo = new LinkInfo();
                            linkInfo.title = nameLayout.getEditText().getText().toString();
                            linkInfo.url = "https://" + urlLayout.getEditText().getText().toString();
                            database.addBookmark(linkInfo);
                            activity.bookmarks.add(0, linkInfo);
                            activity.bookmarksAdapter.notifyItemInserted(0);
                            AppUtils.showToast(activity, activity.getString(R.string.bookmark_added_successfully));
                        } else {
                            AppUtils.showToast(activity, activity.getString(R.string.this_page_is_already_added_in_bookmark));
                        }
                    } catch (Exception e) {
                    }
                }
                // Reached from every branch once both fields are non-empty, including duplicates
                // and swallowed failures.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
