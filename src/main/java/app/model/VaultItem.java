package app.model;

/**
 * One row of vault.db: the original file, its encrypted copy and encrypted preview, its media
 * type and the time shown for it.
 */
public class VaultItem {

    public int id;
    public String originalPath;
    public String originalFileName;
    public String encryptedPath;
    public String encryptedPreviewPath;
    public String mediaType;
    public String time;

    public VaultItem() {
    }

    public VaultItem(int id, String originalPath, String originalFileName, String encryptedPath,
                     String encryptedPreviewPath, String mediaType, String time) {
        this.id = id;
        this.originalPath = originalPath;
        this.originalFileName = originalFileName;
        this.encryptedPath = encryptedPath;
        this.encryptedPreviewPath = encryptedPreviewPath;
        this.mediaType = mediaType;
        this.time = time;
    }
}
