package video.downloader.whatsapp.instagram.all.status.hd.images.download;

import java.io.Serializable;

/**
 * One entry of the download queue. chunked marks a segmented stream (an HLS playlist); size is
 * the length in bytes as digits, or null when the server gave none.
 */
public class DownloadVideo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String size;
    public String type;
    public String link;
    public String name;
    public String page;
    public String website;
    public boolean chunked;
}
