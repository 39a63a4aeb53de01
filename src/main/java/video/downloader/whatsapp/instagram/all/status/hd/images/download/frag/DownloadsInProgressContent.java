/*
 * Shows the download queue as a list, with a floating button that stops the DownloadManager
 * service or starts it on the queue's head. The `downloads` list comes from the DownloadQueues
 * instance, and index 0 is always the entry sent to the service. startNextDownload copies that
 * head's fields into the application's launch intent and starts the service. While its view
 * exists, the fragment is DownloadManager's static queue and progress listener: finish and failure
 * hand off to task runnables on the UI thread, and progress rebinds row 0. Each row works out its
 * progress from the file size on disk, and its popup menu deletes or renames the entry, saving the
 * queue through persistDownloads.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.download.frag;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.service.utils.ServiceUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.permission.BasePermissionHandler;
import app.permission.PermissionCallback;
import app.download.progress.CopyNextDownloadTask;
import app.download.progress.NextDownloadTask;
import app.download.progress.ResetDownloadsTask;
import app.util.AppUtils;
import app.util.PrefsManager;
import app.util.RenameDialog;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadVideo;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.DownloadQueues;

public class DownloadsInProgressContent extends MainFragment implements DownloadManager.QueueListener, DownloadManager.ProgressListener{

    /**
     * Set by the one-argument constructor, and to the current activity each time the view is built.
     */
    public Activity activity;
    /**
     * Kept across onCreateView calls; once inflated, the same view and its child fields are reused
     * instead of being inflated again.
     */
    public View rootView;
    public LinearLayout emptyLayout;
    /**
     * Cast to DownloadsInProgress wherever it is used, so anything assigned here must be that type
     * or those casts throw.
     */
    public PermissionCallback progressFragment;
    public FloatingActionButton startPauseButton;
    public DownloadQueues downloadQueues;
    public List<DownloadVideo> downloads;
    public RecyclerView downloadList;
    /**
     * The rename dialog currently open; reset to null when a name is entered or the dialog is
     * dismissed.
     */
    public RenameDialog renameDialog;
    public NameChangeListener nameChangeListener;
    /**
     * Called from onResume when set, and after every confirmed deletion.
     */
    public RefreshListener refreshListener;


    public DownloadsInProgressContent() {
    }

    public DownloadsInProgressContent(Activity activity) {
        this.activity = activity;


    }

    /**
     * Returns null until an adapter is attached, which onCreateView does only if the queue was
     * non-empty at first inflation; callers check for null before use.
     */
    public DownloadsAdapter getAdapter() {
        return (DownloadsAdapter) this.downloadList.getAdapter();


    }

    /**
     * Writes the queue state through DownloadQueues; called after each removal or rename so the
     * saved queue matches what the list shows.
     */
    public void persistDownloads() {
        this.downloadQueues.save(this.activity);


    }

    /**
     * Needs onCreateView to have run first, since it reads `downloads`, `startPauseButton`,
     * `emptyLayout` and the adapter.
     */
    public void startNextDownload() {
        // The same intent object from AppController is used on every call; each extra below is
        // written under a fixed key, so the previous head's values are overwritten.
        Intent intent = ((AppController) getActivity().getApplication()).launchIntent;
        if (!this.downloads.isEmpty()) {
            // Only the head is started; the rest of the queue waits until a finish, failure or
            // delete moves it to index 0.
            DownloadVideo download = this.downloads.get(0);
            String link = download.link;
            String videoName = download.name;
            intent.putExtra("link", link);
            intent.putExtra("name", videoName);
            intent.putExtra("type", download.type);
            intent.putExtra("size", download.size);
            intent.putExtra("page", download.page);
            intent.putExtra("chunked", download.chunked);
            intent.putExtra("website", download.website);
            ((AppController) getActivity().getApplication()).startService(intent);
            // Posted with runOnUiThread so this method can be called from any thread while the
            // views are still changed on the UI thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadsInProgressContent.this.startPauseButton.setImageDrawable(DownloadsInProgressContent.this.getActivity().getDrawable(R.drawable.ic_pause));
                        if (DownloadsInProgressContent.this.getAdapter() != null) {
                            // With paused false, the next bind of a row with unknown size shows an
                            // indeterminate bar.
                            DownloadsInProgressContent.this.getAdapter().paused = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tells the parent DownloadsInProgress screen that downloads have started, on its own
            // activity's UI thread.
            if (this.progressFragment != null) {
                DownloadsInProgress progress = (DownloadsInProgress) this.progressFragment;
                progress.getActivity().runOnUiThread(progress.downloadsStartedTask);
                return;
            }
            return;
        }
        // Queue is empty: the empty placeholder is shown and the button hidden, or the reverse
        // when the adapter still has rows.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadsInProgressContent.this.emptyLayout.setVisibility(DownloadsInProgressContent.this.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
                    DownloadsInProgressContent.this.startPauseButton.setVisibility(DownloadsInProgressContent.this.getAdapter().getItemCount() == 0 ? View.INVISIBLE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps fields such as rootView through configuration changes, so
        // the branch below is usually skipped on later calls.
        setRetainInstance(true);
        this.activity = getActivity();
        try {
            // Set to an empty list first so that, if getInstance or getDownloads throws,
            // `downloads` is not null and the empty-state branch is taken.
            this.downloads = new ArrayList<>();
            this.downloadQueues = DownloadQueues.getInstance(this.activity);
            this.downloads = this.downloadQueues.getDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.downloads_in_progress, container, false);
            this.downloadList = this.rootView.findViewById(R.id.downloadsList);
            this.emptyLayout = this.rootView.findViewById(R.id.empty_progress);
            this.startPauseButton = this.rootView.findViewById(R.id.downloadsStartPauseButton);
            // The button takes the theme colour saved in preferences, the same key used for
            // progress bars and dialog buttons.
            this.startPauseButton.setBackgroundTintList(ColorStateList.valueOf(PrefsManager.getInstance().prefs.getInt("theme_color", 0)));
            // The adapter is attached only in this branch; with an empty queue the list stays GONE
            // with no adapter.
            if (!this.downloads.isEmpty()) {
                this.emptyLayout.setVisibility(View.GONE);
                this.startPauseButton.setVisibility(View.VISIBLE);
                this.downloadList.setLayoutManager(new LinearLayoutManager(this.activity));
                this.downloadList.setAdapter(new DownloadsAdapter());
                // Row size does not depend on content here, so the list skips relayout when items
                // change.
                this.downloadList.setHasFixedSize(true);
                this.downloadList.setVisibility(View.VISIBLE);
            } else {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.startPauseButton.setVisibility(View.INVISIBLE);
                this.downloadList.setVisibility(View.GONE);
            }
            this.startPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is a toggle: if the service runs it is stopped and
                    // ResetDownloadsTask resets the screen; otherwise storage permission is
                    // requested first and the head starts only once it is granted.
                    if (ServiceUtils.isServiceRunning(DownloadManager.class, DownloadsInProgressContent.this.activity.getApplicationContext())) {
                        DownloadManager.stopDownload();
                        DownloadsInProgressContent.this.activity.runOnUiThread(new ResetDownloadsTask(DownloadsInProgressContent.this));
                        return;
                    }
                    new BasePermissionHandler(DownloadsInProgressContent.this.activity) {
                        @Override
                        public void onPermissionGranted() {
                            DownloadsInProgressContent.this.startNextDownload();
                        }
                    }.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4444);
                }
            });
        }
        // Static fields, so only one fragment receives callbacks; they are cleared in
        // onDestroyView and set again whenever the view is built, reused or not.
        DownloadManager.queueListener = this;
        DownloadManager.progressListener = this;
        return this.rootView;
    }

    /** DownloadManager finished the head: it is taken off and the next one starts. */
    @Override
    public void onDownloadFinished() {
        this.activity.runOnUiThread(new NextDownloadTask(this));
    }

    /** DownloadManager could not download the head: it goes to the inactive list, the next starts. */
    @Override
    public void onDownloadFailed() {
        this.activity.runOnUiThread(new CopyNextDownloadTask(this));
    }

    /** The head's file grew: its row is bound again, which reads the size on disk. */
    @Override
    public void onProgressUpdate() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both checks matter: without an adapter there is nothing to notify, and with an
                // empty list position 0 would not exist.
                if (getAdapter() != null && !downloads.isEmpty()) {
                    getAdapter().notifyItemChanged(0);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, so DownloadManager stops posting to views this
        // fragment no longer shows.
        DownloadManager.queueListener = null;
        DownloadManager.progressListener = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row so sizes and percentages are read again from disk after the screen was
        // away.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        if (this.refreshListener != null) {
            this.refreshListener.refresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so `startPauseButton` and `activity` are set; the icon and the
        // adapter's paused flag are synced with whether the service is running.
        if (ServiceUtils.isServiceRunning(DownloadManager.class, this.activity.getApplicationContext())) {
            this.startPauseButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_pause));
            if (getAdapter() != null) {
                getAdapter().paused = false;
            }
            if (this.progressFragment != null) {
                DownloadsInProgress progress = (DownloadsInProgress) this.progressFragment;
                progress.getActivity().runOnUiThread(progress.downloadsStartedTask);
                return;
            }
            return;
        }
        // Not running: play icon, and paused true, so rows with unknown size stop showing an
        // indeterminate bar on their next bind.
        this.startPauseButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_play));
        if (getAdapter() != null) {
            getAdapter().paused = true;
        }
        if (this.progressFragment != null) {
            ((DownloadsInProgress) this.progressFragment).onDownloadStopped();
        }
    }

    /**
     * Binds rows straight from the fragment's `downloads` list, so the list must be changed and
     * the adapter notified together to keep positions in step.
     */
    public class DownloadsAdapter extends RecyclerView.Adapter {

        /**
         * Adapter position of a row drawn invisible when bound; starts at -1.
         */
        public int hiddenPosition = -1;
        /**
         * Read in onBindViewHolder to choose between an indeterminate and a fixed bar for rows
         * whose total size is unknown.
         */
        public boolean paused;

        public DownloadsAdapter() {


        }

        @Override
        public int getItemCount() {
            return DownloadsInProgressContent.this.downloads.size();


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
            DownloadVideo download = DownloadsInProgressContent.this.downloads.get(position);
            downloadViewHolder.nameView.setText(download.name);
            String ext = "." + download.type;
            // A download's file is always `name + "." + type` in the download folder; delete and
            // rename build the same path, so they must keep that rule.
            File videoPath = new File(AppUtils.getDownloadPath(), download.name + ext);
            double progress;
            if (videoPath.exists()) {
                if (download.size != null) {
                    long fileSize = videoPath.length();
                    // Percentage of bytes on disk over the stored size string; e.g. 2,500,000
                    // bytes of "10000000" gives 25.0, shown as "25.00%" with the bar at 25. A size
                    // string that is not a whole number makes parseLong throw.
                    progress = (((double) fileSize) * 100.0d) / ((double) Long.parseLong(download.size));
                    // A file larger than the stated size, e.g. 10,500,000 of 10,000,000 (105), is
                    // shown as 100.
                    if (progress > 100.0d) {
                        progress = 100.0d;
                    }
                    // The pattern pads to two integer digits, so 5.5 shows as "05.50".
                    DecimalFormat decimalFormat = new DecimalFormat("00.00");
                    downloadViewHolder.progressBar.setProgress((int) progress);
                    downloadViewHolder.progressText.setText(Formatter.formatFileSize(activity, fileSize) + " / " + Formatter.formatFileSize(activity, Long.parseLong(download.size)) + " " + decimalFormat.format(progress) + "%");
                } else {
                    downloadViewHolder.progressText.setText(Formatter.formatShortFileSize(DownloadsInProgressContent.this.activity, videoPath.length()));
                    if (!DownloadsInProgressContent.this.getAdapter().paused) {
                        if (!downloadViewHolder.progressBar.isIndeterminate()) {
                            downloadViewHolder.progressBar.setIndeterminate(true);
                        }
                    } else {
                        downloadViewHolder.progressBar.setIndeterminate(false);
                    }
                }
            } else {
                // No file on disk yet, so the download has not written anything: zero is shown
                // against the total if it is known.
                if (download.size != null) {
                    downloadViewHolder.progressText.setText("0KB / " + Formatter.formatShortFileSize(DownloadsInProgressContent.this.activity, Long.parseLong(download.size)) + " 0%");
                    downloadViewHolder.progressBar.setProgress(0);
                } else {
                    downloadViewHolder.progressText.setText("0KB");
                    downloadViewHolder.progressBar.setProgress(0);
                }
            }
            // Compares against the holder's current adapter position, not the position argument,
            // to decide whether this row is the hidden one.
            if (DownloadsInProgressContent.this.getAdapter().hiddenPosition == downloadViewHolder.getAdapterPosition()) {
                downloadViewHolder.itemView.setVisibility(View.INVISIBLE);
            } else {
                downloadViewHolder.itemView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadViewHolder(LayoutInflater.from(DownloadsInProgressContent.this.activity).inflate(R.layout.downloads_in_progress_item, parent, false));
        }

    }

    /**
     * Holds one row's views, opens its delete/rename popup, and caps the name width once the row
     * has been laid out.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder implements ViewTreeObserver.OnGlobalLayoutListener {


        /**
         * Row width less the margin, set once in onGlobalLayout.
         */
        public int contentWidth;
        public ProgressBar progressBar;
        public TextView nameView;
        public TextView progressText;
        /**
         * Makes the width cap run once per holder; the layout listener stays registered, so later
         * layouts return early.
         */
        public boolean widthAdjusted;


        public DownloadViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.downloadVideoName);
            this.progressBar = itemView.findViewById(R.id.downloadProgressBar);
            // Progress colour comes from the saved theme colour, like the start/pause button.
            this.progressBar.setProgressTintList(ColorStateList.valueOf(PrefsManager.getInstance().prefs.getInt("theme_color", 0)));


            this.progressText = itemView.findViewById(R.id.downloadProgressText);
            // The holder listens to its own row's layouts, since the width is not known when the
            // holder is created.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            this.widthAdjusted = false;
            itemView.findViewById(R.id.download_progress_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    PopupMenu popupMenu = new PopupMenu(DownloadsInProgressContent.this.activity, view);
                    popupMenu.getMenuInflater().inflate(R.menu.download_progress_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.download_progress_delete) {
                                try {
                                    // Deleting needs a confirmation; the list, the saved queue and
                                    // the file change only after the positive button is pressed.
                                    final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity).setMessage(getString(R.string.do_you_want_to_delete_this_item)).setPositiveButton(DownloadsInProgressContent.this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                // The position is read when the dialog is confirmed,
                                                // not when the menu opened, so it follows any row
                                                // moves in between.
                                                int position = DownloadViewHolder.this.getAdapterPosition();
                                                // Its part file goes too; only a pause keeps it.
                                                DownloadVideo deleted = DownloadsInProgressContent.this.downloads.get(position);
                                                new File(AppUtils.getDownloadPath(), deleted.name + "." + deleted.type).delete();
                                                // Both branches remove, save and notify in that
                                                // order; deleting index 0 also starts the new head,
                                                // because the head is the entry the service works
                                                // on, and with an empty queue that call only updates
                                                // the empty-state views.
                                                if (position != 0) {
                                                    DownloadsInProgressContent.this.downloads.remove(position);
                                                    DownloadsInProgressContent.this.persistDownloads();
                                                    DownloadsInProgressContent.this.getAdapter().notifyItemRemoved(position);
                                                } else {
                                                    DownloadsInProgressContent.this.downloads.remove(position);
                                                    DownloadsInProgressContent.this.persistDownloads();
                                                    DownloadsInProgressContent.this.getAdapter().notifyItemRemoved(position);
                                                    DownloadsInProgressContent.this.startNextDownload();
                                                }
                                                // Called without a null check; if refreshListener
                                                // was never set, the exception is caught below and
                                                // the empty-state update is skipped.
                                                DownloadsInProgressContent.this.refreshListener.refresh();
                                                // Empty placeholder and button switch places
                                                // depending on whether any rows are left.
                                                DownloadsInProgressContent.this.emptyLayout.setVisibility(DownloadsInProgressContent.this.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
                                                DownloadsInProgressContent.this.startPauseButton.setVisibility(DownloadsInProgressContent.this.getAdapter().getItemCount() == 0 ? View.INVISIBLE : View.VISIBLE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).setNegativeButton(DownloadsInProgressContent.this.getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                                    // Buttons are styled in onShow because an AlertDialog's
                                    // getButton only returns them once the dialog is shown.
                                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialog) {
                                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
                                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(DownloadsInProgressContent.this.getActivity().getColor(R.color.dark_gray));
                                        }
                                    });
                                    alertDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            } else if (id != R.id.download_progress_rename) {
                                return onMenuItemClick(item);
                            } else {
                                // NO_POSITION means the holder no longer maps to a row, so the
                                // rename is ignored.
                                final int result = DownloadViewHolder.this.getAdapterPosition();
                                if (result == RecyclerView.NO_POSITION) {
                                    return true;
                                }
                                final DownloadViewHolder holder = DownloadViewHolder.this;
                                // The dialog starts with the name the row shows; `result` and
                                // `holder` are captured so the callback works on the row the menu
                                // was opened for.
                                DownloadsInProgressContent.this.renameDialog = new RenameDialog(DownloadsInProgressContent.this.activity, holder.nameView.getText().toString()) {
                                    @Override
                                    public void onNameEntered(String newName) {
                                        // Afterwards, renamedFile is built from the entry's name
                                        // and currentFile from the row text, which still holds the
                                        // old name; e.g. "clip" renamed to "trip" with type mp4
                                        // moves clip.mp4 to trip.mp4.
                                        DownloadsInProgressContent.this.downloadQueues.renameDownload(result, newName);
                                        File renamedFile = new File(AppUtils.getDownloadPath(), DownloadsInProgressContent.this.downloads.get(result).name + "." + DownloadsInProgressContent.this.downloads.get(result).type);
                                        File currentFile = new File(AppUtils.getDownloadPath(), holder.nameView.getText().toString() + "." + DownloadsInProgressContent.this.downloads.get(result).type);
                                        // When no file exists yet, only the entry changes: the new
                                        // name is saved and used when the download writes its
                                        // file.
                                        if (currentFile.exists()) {
                                            if (currentFile.renameTo(renamedFile)) {
                                                DownloadsInProgressContent.this.persistDownloads();
                                                DownloadsInProgressContent.this.getAdapter().notifyItemChanged(result);
                                            } else {
                                                // If the file cannot be renamed, the entry goes back
                                                // to the old name so it still matches the file on
                                                // disk, and the queue is not saved.
                                                DownloadsInProgressContent.this.downloads.get(result).name = holder.nameView.getText().toString();
                                                Toast.makeText(DownloadsInProgressContent.this.activity, DownloadsInProgressContent.this.getString(R.string.unable_to_rename_file), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            DownloadsInProgressContent.this.persistDownloads();
                                            DownloadsInProgressContent.this.getAdapter().notifyItemChanged(result);
                                        }
                                        // Cleared after either path so a later rename starts with
                                        // no stale dialog.
                                        DownloadsInProgressContent.this.renameDialog = null;
                                    }

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        DownloadsInProgressContent.this.renameDialog = null;
                                    }
                                };
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }

            });
        }

        // Limits the name width to the measured row width minus a 35dp margin, once laid out.
        @Override
        public void onGlobalLayout() {
            // Width is zero until the row has been measured, so the cap waits for the first real
            // layout.
            if (!this.widthAdjusted && this.itemView.getWidth() != 0) {
                // The margin is in dp, so it scales with screen density.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, DownloadsInProgressContent.this.activity.getResources().getDisplayMetrics());
                // E.g. a 1080px row on a screen with density 3 gives 35dp = 105px, so the name is
                // capped at 975px.
                this.contentWidth = this.itemView.getMeasuredWidth() - padding;
                this.nameView.setMaxWidth(this.contentWidth);
                this.widthAdjusted = true;
            }
        }
    }

    public interface NameChangeListener {
        void onNameChanged(String name, String ext);
    }

    public interface RefreshListener {
        void refresh();
    }

}
