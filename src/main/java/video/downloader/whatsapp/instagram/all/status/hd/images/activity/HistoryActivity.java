/*
 * Lists browsing history from the visited_pages table, newest first, and lets the user clear it
 * all or delete or copy one entry. onCreate loads every title and link into items once, and the
 * inner adapter and its view holders read that same list. Each change must therefore update the
 * table, the list and the adapter together, then call updateEmptyState. The delete-all button and
 * the per-row popup menu are the two paths that change history here, and both follow that order.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import helper.common.utils.CommonUtils;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import app.data.store.BrowserHistoryManager;
import app.util.AppUtils;
import app.util.PrefsManager;
import app.model.NamedLink;

public class HistoryActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * Backing list for the adapter, changed in place by clear and remove. getItemCount reads it
     * directly, so every change must be followed by an adapter notification.
     */
    public List<NamedLink> items;
    /**
     * Its db handle is queried and written directly for loading and single-row deletes, while
     * clearing goes through clearHistory.
     */
    public BrowserHistoryManager dbHelper;
    public ImageView deleteButton;
    public TextView emptyView;

    @Override
    public void attachBaseContext(Context newBase) {
        try {
            String selectedLanguageCode = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");
            if (selectedLanguageCode.length() == 0) {
                selectedLanguageCode = "en";
            }
            newBase = CommonUtils.setLocale(newBase, selectedLanguageCode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyNightMode(this);
        setContentView(R.layout.activity_history);

        recyclerView = findViewById(R.id.rvHistoryList);
        emptyView = findViewById(R.id.tvNoHistory);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.history));

        ImageView btBack = findViewById(R.id.imBack);
        btBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        CommonUtils.applyHeaderColor(this, findViewById(R.id.head));
        dbHelper = new BrowserHistoryManager(this);
        // Selects only the title and link columns, ordered by time descending so the most recent
        // visit comes first. There is no limit, so every stored row is loaded.
        Cursor cursor = dbHelper.db.query("visited_pages", new String[]{"title", "link"}, null, null, null, null, "time DESC");
        ArrayList<NamedLink> arrayList = new ArrayList<>();

        // The cursor starts before the first row, so moveToNext visits each row once. An empty
        // table leaves the list empty, and the empty view is shown later.
        while (cursor.moveToNext()) {

            NamedLink namedLink = new NamedLink();
            namedLink.name = cursor.getString(cursor.getColumnIndex("title"));
            namedLink.link = cursor.getString(cursor.getColumnIndex("link"));

            arrayList.add(namedLink);
        }
        cursor.close();

        // Assigned before the adapter is attached so that the first getItemCount call sees the
        // loaded rows.
        items = arrayList;

        recyclerView.setAdapter(new HistoryAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        deleteButton = findViewById(R.id.btn_delete_history);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clearing must be confirmed first; No only closes the dialog.
                    final AlertDialog dialog = new AlertDialog.Builder(HistoryActivity.this)
                            .setMessage(getString(R.string.are_you_sure_you_want_to_clear_history))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Clears the table first, then the list, then refreshes the
                                    // whole view since every row is gone. The empty state update
                                    // then hides the delete button and shows the no-history text.
                                    dbHelper.clearHistory();
                                    items.clear();
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    updateEmptyState();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    // Buttons are styled only once the dialog is shown, because getButton returns
                    // null before then. The positive button takes the saved theme color.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.dark_gray));
                        }
                    });
                    dialog.show();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        ImageView btBack1 = findViewById(R.id.imBack);
        btBack1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Sets the initial visibility for the loaded list; for example, an empty table hides both
        // the list and the delete button.
        updateEmptyState();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * All three views depend on items.isEmpty(). INVISIBLE keeps their layout space, so the screen
     * does not shift when history becomes empty.
     */
    public final void updateEmptyState() {
        try {
            deleteButton.setVisibility(items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            recyclerView.setVisibility(!items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Declared with the raw adapter type, so onBindViewHolder casts each holder. Every holder it
     * creates is a HistoryViewHolder, so the cast holds.
     */
    public class HistoryAdapter extends RecyclerView.Adapter {
        public HistoryAdapter() {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @androidx.annotation.NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.history_item, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
            HistoryViewHolder h = (HistoryViewHolder) holder;
            NamedLink namedLink = items.get(position);
            h.titleView.setText(namedLink.name);
            h.subtitleView.setText(namedLink.link);
        }

        /**
         * The link color and menu listener are set once per holder, not on each bind. The listener
         * finds its row with getAdapterPosition at click time, so it acts on whatever item the
         * recycled holder currently shows.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView subtitleView;
            public ImageView menuButton;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.row_history_title);
                subtitleView = itemView.findViewById(R.id.row_history_subtitle);
                subtitleView.setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
                menuButton = itemView.findViewById(R.id.row_history_menu);
                CommonUtils.applyButtonColor(HistoryActivity.this, menuButton);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final PopupMenu popupMenu = new PopupMenu(HistoryActivity.this, v);

                        popupMenu.getMenuInflater().inflate(R.menu.history_menu, popupMenu.getMenu());

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.history_delete:

                                        try {
                                            // NO_POSITION means the holder is being removed or is
                                            // waiting for layout, so the click does nothing.
                                            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                                                String link = items.get(getAdapterPosition()).link;
                                                try {
                                                    // Removes every stored visit with this link, not
                                                    // just the one row shown. A database error is
                                                    // printed, and the row still leaves the list.
                                                    dbHelper.db.delete("visited_pages", "link = ?", new String[]{link});
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                                // The list shrinks before notifyItemRemoved, and
                                                // getAdapterPosition still returns the old index
                                                // because no notification has run yet. For example,
                                                // with 3 rows, deleting row 1 leaves 2 items and
                                                // animates row 1 out while row 2 moves up.
                                                items.remove(getAdapterPosition());
                                                HistoryAdapter.this.notifyItemRemoved(getAdapterPosition());
                                                updateEmptyState();
                                                AppUtils.showToast(HistoryActivity.this, getString(R.string.url_deleted));
                                            }
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }

                                        break;
                                    case R.id.history_copy:
                                        try {
                                            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                                                ClipboardManager clipboard = (ClipboardManager) HistoryActivity.this.getSystemService(CLIPBOARD_SERVICE);
                                                // Copies the row's link to the clipboard as plain
                                                // text under the label Copied URL; the list and the
                                                // table are unchanged.
                                                ClipData clip = ClipData.newPlainText("Copied URL", items.get(getAdapterPosition()).link);
                                                clipboard.setPrimaryClip(clip);
                                                AppUtils.showToast(HistoryActivity.this,getString(R.string.url_copied));
                                            }
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                        break;
                                }
                                // Returns true for every item, so the click always counts as
                                // handled.
                                return true;
                            }
                        });

                        popupMenu.show();
                    }
                });
            }
        }
    }
}
