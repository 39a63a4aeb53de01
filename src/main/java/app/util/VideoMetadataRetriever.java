/*
 * Lets a MediaMetadataRetriever be used in try-with-resources; close releases it and only logs any
 * exception from release.
 */
package app.util;

import android.media.MediaMetadataRetriever;

public class VideoMetadataRetriever extends MediaMetadataRetriever implements AutoCloseable {

    @Override
    public void close()  {
        try {
            release();
        } catch (Exception io) {
            io.printStackTrace();
        }

    }
}
