/*
 * Builds a three-column grid of status media each time its view is created: loadStatuses scans
 * both status folders under external storage, keeps the files AppUtils.isMediaFile accepts,
 * ordered newest first within each folder, and passes them to a MediaAdapter.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.MediaItem;
import app.ui.adapter.MediaAdapter;
import app.util.AppUtils;

/**
 * The WhatsApp statuses: the images and videos of WhatsApp's status folder, newest first, each of
 * which can be saved into the download folder.
 */
public class WhatsappVideoFragment extends Fragment {

    /** Where WhatsApp keeps statuses, below external storage: the current place, then the older. */
    public static final String[] STATUS_FOLDERS = {
            "Android/media/com.whatsapp/WhatsApp/Media/.Statuses", "WhatsApp/Media/.Statuses"};

    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        // The span count of 3 puts three items in a row.
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        // The folders are read on the main thread while the view is built, so the grid is a
        // snapshot that is refreshed only when the view is created again.
        recyclerView.setAdapter(new MediaAdapter(inflater.getContext(), loadStatuses()));
        return recyclerView;
    }

    public static List<MediaItem> loadStatuses() {
        List<MediaItem> items = new ArrayList<>();
        for (String folder : STATUS_FOLDERS) {
            // listFiles gives null when the folder is missing or unreadable, and such a folder is
            // skipped.
            File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
            if (files == null) {
                continue;
            }
            // Comparing b to a sorts by descending modification time, but only within one folder,
            // so every item of the current folder comes before those of the older one whatever
            // their times.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (AppUtils.isMediaFile(file)) {
                    // The same path fills three of the constructor's arguments, next to a file Uri
                    // built from it.
                    items.add(new MediaItem(file.getPath(), Uri.fromFile(file), file.getPath(), file.getPath()));
                }
            }
        }
        return items;
    }
}
