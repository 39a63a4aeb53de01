/*
 * Keeps the queue as a serializable singleton: getInstance reads downloads.dat once per process,
 * and every later call returns that same object, whose list callers change in place. add builds an
 * entry whose file name no other queued entry and no existing file already uses. Nothing reaches
 * disk until save writes the whole object back; load is only another name for getInstance.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.download.list;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadVideo;

/**
 * The one process-wide download queue, kept in the app's files folder as downloads.dat. The head
 * is the download that runs.
 */
public class DownloadQueues implements Serializable {

    private static final long serialVersionUID = 1L;

    private static DownloadQueues instance;

    /**
     * Serialized along with the object, so a reloaded queue brings its saved list back as this
     * field.
     */
    private final List<DownloadVideo> downloads = new ArrayList<>();

    public static synchronized DownloadQueues getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadQueues();
            File file = new File(context.getFilesDir(), "downloads.dat");
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    // Reading replaces the whole object; if it fails, the empty queue made above
                    // is kept.
                    instance = (DownloadQueues) in.readObject();
                } catch (ClassNotFoundException | IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    public static DownloadQueues load(Context context) {
        return getInstance(context);
    }

    /** The live list: changes to it are the queue's changes, kept by save(). */
    public List<DownloadVideo> getDownloads() {
        return downloads;
    }

    public DownloadVideo getTopVideo() {
        // The head is index 0; an empty queue gives null.
        return downloads.isEmpty() ? null : downloads.get(0);
    }

    public void add(String size, String type, String link, String name, String page, boolean chunked, String website) {
        DownloadVideo video = new DownloadVideo();
        video.size = size;
        video.type = type;
        video.link = link;
        // a file name can't hold these; the download is written directly in the download folder
        video.name = distinctName(name.replaceAll("[\\\\/:*?\"<>|]", "_"), type);
        video.page = page;
        video.chunked = chunked;
        video.website = website;
        downloads.add(video);
    }

    /** The name, or "name (1)", "name (2)", ..., that no queued download and no downloaded file has. */
    private String distinctName(String name, String type) {
        String candidate = name;
        // Numbering always restarts from the cleaned base name: with clip.mp4 queued and clip
        // (1).mp4 on disk, it tries clip, then clip (1), and returns clip (2).
        for (int n = 1; isTaken(candidate + "." + type); n++) {
            candidate = name + " (" + n + ")";
        }
        return candidate;
    }

    private boolean isTaken(String fileName) {
        for (DownloadVideo queued : downloads) {
            // The comparison uses the name plus the extension, so the same name with another type
            // doesn't count as taken.
            if (fileName.equals(queued.name + "." + queued.type)) {
                return true;
            }
        }
        // A name is also taken when a file of that name already exists in the download folder.
        return new File(AppUtils.getDownloadPath(), fileName).exists();
    }

    public void renameDownload(int index, String newName) {
        // The new name is stored as given, without the cleaning or numbering that add applies, and
        // it is kept on disk only after save; a bad index throws IndexOutOfBoundsException.
        downloads.get(index).name = newName;
    }

    /**
     * Overwrites downloads.dat with the whole queue, locking this instance; a write error is only
     * printed.
     */
    public synchronized void save(Context context) {
        File file = new File(context.getFilesDir(), "downloads.dat");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
