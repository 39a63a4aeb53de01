/*
 * Keeps a newest-first list of strings and persists the whole object by Java serialization to
 * "completed.dat" in the app's files directory. Each add writes the file again, and load reads it
 * back, falling back to an empty instance when the file is missing or cannot be read or
 * deserialized.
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

public class CompletedVideos implements Serializable {
    /**
     * Newest entry at index 0, because add inserts at the front.
     */
    private List<String> videos = new ArrayList<>();

    public List<String> getVideos() {
        return videos;
    }

    public void add(Context context, String url) {
        // The new string goes first and the complete list is then written again; if saving fails,
        // the entry still stays in memory.
        this.videos.add(0, url);
        save(context);
    }

    public void save(Context context) {
        try {
            // Same name that load reads, so the two must stay in step.
            File file = new File(context.getFilesDir(), "completed.dat");
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));

            try {
                // Serializes this object together with its list, replacing the earlier file
                // contents.
                out.writeObject(this);
            } catch (Throwable writeError) {
                try {
                    out.close();
                } catch (Throwable closeError) {
                    // A failed close is attached to the write error, so the write error is the one
                    // rethrown.
                    writeError.addSuppressed(closeError);
                }

                throw writeError;
            }

            out.close();
        } catch (IOException e) {
        }

    }

    /**
     * Always returns an instance: the deserialized one on success, otherwise the empty one created
     * below.
     */
    public static CompletedVideos load(Context context) {
        File file = new File(context.getFilesDir(), "completed.dat");
        // Returned unchanged when the file is absent or the read fails with IOException or
        // ClassNotFoundException.
        CompletedVideos activeDownloads = new CompletedVideos();
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                // Records the first failure so that close errors in the finally blocks are added
                // as suppressed and do not replace it.
                Throwable primaryError = null;

                try {
                    ObjectInputStream in = new ObjectInputStream(fis);

                    try {
                        activeDownloads = (CompletedVideos)in.readObject();
                    } catch (Throwable readError) {
                        primaryError = readError;
                        throw readError;
                    } finally {
                        if (in != null) {
                            if (primaryError != null) {
                                try {
                                    in.close();
                                } catch (Throwable closeError) {
                                    primaryError.addSuppressed(closeError);
                                }
                            } else {
                                in.close();
                            }
                        }

                    }
                } catch (Throwable openError) {
                    // Catches failures from opening the object stream or from the inner block, so
                    // the file stream below is closed in either case.
                    primaryError = openError;
                    throw openError;
                } finally {
                    if (fis != null) {
                        if (primaryError != null) {
                            try {
                                fis.close();
                            } catch (Throwable closeError) {
                                primaryError.addSuppressed(closeError);
                            }
                        } else {
                            fis.close();
                        }
                    }

                }
            } catch (ClassNotFoundException | IOException e) {
            }
        }

        return activeDownloads;
    }
}
