/*
 * Immutable value holder for one media entry: the constructor takes the name, path, size, duration
 * and last-modified time as ready-made strings, and each getter returns its field unchanged.
 * Nothing is parsed or checked, so null or empty values pass through exactly as given.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.model;

/**
 * A media file of the download folder as the Finished list shows it.
 */
public class MediaDetails {

    private final String name;
    private final String path;
    /**
     * Size, duration and time are kept as display text, so any comparison of them compares
     * strings, not numbers.
     */
    private final String size;
    private final String duration;
    private final String lastModified;

    public MediaDetails(String name, String path, String size, String duration, String lastModified) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public String getLastModified() {
        return lastModified;
    }
}
