/*
 * Dialog button handler that deletes the bookmark at a fixed list position from the database
 * table, the activity's list and the adapter view.
 */
package app.ui.listener;

import android.content.DialogInterface;

public class DeleteBookmarkListener implements DialogInterface.OnClickListener {

    public final ActivityHolder holder;
    public final int position;

    public DeleteBookmarkListener(ActivityHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        try {
            String url = holder.activity.bookmarksAdapter.menuItems.get(position).url;
            // Rows are matched on the link column; String.valueOf turns a null URL into the text
            // "null" for the match.
            holder.activity.bookmarksDb.db.delete("bookmarks", "link = ?", new String[]{String.valueOf(url)});
            holder.activity.bookmarks.remove(position);
            holder.activity.bookmarksAdapter.notifyItemRemoved(position);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
