/*
 * Lists the media files of the download folder as a three-column grid or a single-column list, and
 * keeps a stored list of finished file names (CompletedVideos) in step with it. onCreateView loads
 * the stored names on every call. On the first build only, it creates the two layout managers, an
 * adapter over mediaDetails and a permission handler whose onPermissionGranted rescans the folder,
 * then asks for storage access through that handler. refreshLayout applies the grid-or-list
 * preference and the checkbox colours. onNameChanged, onResume and the empty-list callback save or
 * change the stored names and then call listener.onDataChanged without a null check, so listener
 * must be set before any of them run.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.download.frag;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helper.common.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.adapter.DownloadsAdapter;
import app.model.VaultItem;
import app.permission.BasePermissionHandler;
import app.util.AppUtils;
import app.util.PrefsManager;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.VideoViewActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.CompletedVideos;
import video.downloader.whatsapp.instagram.all.status.hd.images.model.MediaDetails;

public class DownloadsCompletedContent extends MainFragment implements DownloadsInProgressContent.NameChangeListener {
    public View rootView;
    public RecyclerView recyclerView;
    public DownloadsAdapter adapter;
    /**
     * The single list handed to the adapter; rescans clear and refill this same object instead of
     * replacing it.
     */
    public ArrayList<MediaDetails> mediaDetails = new ArrayList<>();
    public LinearLayout emptyLayout;
    public CompletedVideos completedVideos;
    /**
     * Names from the stored CompletedVideos list; cleared when the visible list becomes empty.
     */
    public List<String> paths;
    /**
     * Both managers are created once, and refreshLayout swaps between them.
     */
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    public DataChangeListener listener;
    /** Fills the list from the download folder; set once the view is built. */
    public BasePermissionHandler permissionHandler;

    /**
     * Reads "GridOrList" (0 for grid, anything else for list) to pick the layout manager and the
     * adapter's viewType. It then builds the checkbox tint: checked rows take the theme colour,
     * unchecked rows are white in the grid and black in the list. For example, type 1 gives the
     * linear manager with black unchecked boxes.
     */
    public void refreshLayout() {
        int type = PrefsManager.getInstance().prefs.getInt("GridOrList", 0);
        recyclerView.setLayoutManager(type == 0 ? gridLayoutManager : linearLayoutManager);
        adapter.viewType = type;

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked} // unchecked

        };

        int[] colors = new int[]{
                PrefsManager.getInstance().prefs.getInt("theme_color", 0), type == 0 ? Color.WHITE : Color.BLACK
        };

        ColorStateList checkBoxTint = new ColorStateList(states, colors);

        adapter.checkTint = checkBoxTint;

        // Every row is redrawn because the view type and tint may both have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNameChanged(String name, String ext) {
        try {
            // Guards against calls made before onCreateView has loaded the stored list.
            if (completedVideos == null) {
                completedVideos = new CompletedVideos();
            }
            // The stored entry is name plus extension, so "clip" and "mp4" become "clip.mp4".
            completedVideos.add(getActivity(), name + "." + ext);
            paths = completedVideos.getVideos();
            // Before the view exists there is no adapter, so only the stored list is updated.
            if (adapter != null) {
                // Once the adapter exists, the folder is read again, which lists the new file at
                // the top, newest first.
                permissionHandler.onPermissionGranted();
                emptyLayout.setVisibility(View.INVISIBLE);
            }
            listener.onDataChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DataChangeListener {
        void onDataChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.setRetainInstance(true);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        paths = new ArrayList<>();

        // Reloaded on every call, even when the retained view below is reused.
        completedVideos = CompletedVideos.load(getActivity());
        paths = completedVideos.getVideos();

        // With the retained instance a later call skips this block and returns the view, adapter
        // and data already built.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.downloads_completed, container, false);

            recyclerView = rootView.findViewById(R.id.downloadsCompletedList);
            emptyLayout = rootView.findViewById(R.id.empty_download);

            // Grid mode shows three columns.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setHasFixedSize(true);


            // The last argument gives the adapter the saved grid-or-list mode from the start.
            adapter = new DownloadsAdapter(mediaDetails, getContext(), new DownloadsAdapter.MediaAdapterListener() {

                @Override
                public void onItemClick(int position, View view) {
                    Intent fullViewIntent;
                    fullViewIntent = new Intent(getActivity(), VideoViewActivity.class);
                    // The viewer receives the file's local path under the "url" extra.
                    fullViewIntent.putExtra("url", adapter.items.get(position).getPath());
                    getActivity().startActivity(fullViewIntent);

                }

                @Override
                public void onListEmpty() {
                    try {
                        emptyLayout.setVisibility(View.VISIBLE);
                        ((DownloadsFragment) getParentFragment()).hideActionButtons();
                        paths.clear();
                        if (completedVideos != null) {
                            completedVideos.save(getMainActivity());
                        }
                        listener.onDataChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAddedToVault(VaultItem item) {
                    // A file moved to the vault is put at the top of the vault list, and the
                    // vault's empty view is hidden.
                    DownloadsFragment downloadsFragment = ((DownloadsFragment) getParentFragment());
                    try {
                        VaultFragment vaultFragment = downloadsFragment.vaultFragment;
                        try {
                            vaultFragment.adapter.items.add(0, item);
                            vaultFragment.adapter.notifyItemInserted(0);
                            vaultFragment.emptyView.setVisibility(View.INVISIBLE);
                            vaultFragment.emptyView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, PrefsManager.getInstance().prefs.getInt("GridOrList", 0));
            // Must run after the adapter exists, since it sets the adapter's viewType and
            // checkTint.
            refreshLayout();

            recyclerView.setAdapter(adapter);

            try {
                permissionHandler = new BasePermissionHandler(getActivity()) {
                    @Override
                    public void onPermissionGranted() {
                        // The vault list is reloaded first, in its own try, so a failure there
                        // does not stop the folder scan.
                        try {
                            DownloadsFragment downloadsFragment = ((DownloadsFragment) getParentFragment());
                            try {
                                downloadsFragment.vaultFragment.loadVaultItems();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String dirPath = AppUtils.getDownloadPath();
                            File directory = new File(dirPath);
                            // When the folder does not exist, nothing changes: the rows and the
                            // empty view stay as they were.
                            if (directory.exists()) {
                                File[] files = directory.listFiles();

                                if (files != null) {
                                    try {
                                        // Newest file first; if sorting fails the rows keep the
                                        // order listFiles returned.
                                        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Cleared only when the folder could be listed; a null listing
                                    // leaves the old rows in place.
                                    mediaDetails.clear();

                                    for (File file : files) {
                                        // Files that AppUtils.isMediaFile rejects never become
                                        // rows.
                                        if (AppUtils.isMediaFile(file)) {
                                            String FileName = file.getName();
                                            String FilePath = file.getAbsolutePath();
                                            String FileSize = AppUtils.formatFileSize(file.length());
                                            String duration = AppUtils.getVideoDuration(file);
                                            String dateTime = CommonUtils.formatDate(file.lastModified());
                                            MediaDetails mediaDetail = new MediaDetails(FileName, FilePath, FileSize, duration, dateTime);
                                            mediaDetails.add(mediaDetail);
                                        }
                                    }
                                }

                                // Any media found shows the list and the parent's header actions;
                                // none shows the empty view.
                                if (!mediaDetails.isEmpty()) {
                                    emptyLayout.setVisibility(View.INVISIBLE);
                                    adapter.notifyDataSetChanged();
                                    downloadsFragment.showDownloadActions();
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };

                // Asks for write access to external storage under request code 4444, using the
                // handler built above.
                permissionHandler.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4444);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored names are saved through the application context each time the fragment
        // resumes, and then the listener is told.
        completedVideos.save(AppController.instance.getApplicationContext());
        listener.onDataChanged();
    }
}
