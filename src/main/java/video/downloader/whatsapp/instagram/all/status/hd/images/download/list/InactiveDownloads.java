/*
 * Keeps an insertion-ordered list of DownloadVideo objects and persists the whole object by Java
 * serialization to "inactive.dat" in the app's files directory. Each add appends to the list and
 * writes the file again; load reads it back, falling back to an empty instance when the file is
 * missing or cannot be read. I/O errors are printed to the stack trace rather than rethrown.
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

import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadVideo;

public class InactiveDownloads implements Serializable {
    /**
     * Insertion order, because add appends at the end.
     */
    private List<DownloadVideo> list = new ArrayList<>();

    public void add(Context context, DownloadVideo url) {
        // The item is added in memory before the write, so it stays in the list even if saving
        // fails.
        this.list.add(url);

        try {
            // Same name that load reads, so the two must stay in step.
            File file = new File(context.getFilesDir(), "inactive.dat");
            FileOutputStream fileOut = new FileOutputStream(file);

            try {
                ObjectOutputStream out = new ObjectOutputStream(fileOut);

                try {
                    // Serializes this object with its whole list, replacing the earlier file
                    // contents.
                    out.writeObject(this);
                } catch (Throwable writeError) {
                    try {
                        out.close();
                    } catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }

                    throw writeError;
                }

                // The object stream is closed first, then the underlying file stream.
                out.close();
                fileOut.close();
            } catch (Throwable streamError) {
                try {
                    fileOut.close();
                } catch (Throwable closeError) {
                    streamError.addSuppressed(closeError);
                }

                throw streamError;
            }
        } catch (IOException e) {
            // Only IOException reaches here, and it is printed, not passed to the caller.
            e.printStackTrace();
        }

    }

    /**
     * Always returns an instance: the deserialized one on success, otherwise the empty one created
     * below.
     */
    public static InactiveDownloads load(Context context) {
        File file = new File(context.getFilesDir(), "inactive.dat");
        // Returned unchanged when the file is absent or the read fails.
        InactiveDownloads activeDownloads = new InactiveDownloads();
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                // Records the first failure so that close errors in the finally blocks are added
                // as suppressed and do not replace it.
                Throwable primaryError = null;

                try {
                    ObjectInputStream in = new ObjectInputStream(fis);

                    try {
                        activeDownloads = (InactiveDownloads)in.readObject();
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
                    // Covers failures from opening the object stream as well as the inner block,
                    // so the file stream is closed in every case.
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
            } catch (IOException | ClassNotFoundException e) {
                // A read failure is printed and the empty instance is returned.
                e.printStackTrace();
            }
        }

        return activeDownloads;
    }
}
