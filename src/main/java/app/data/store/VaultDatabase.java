/*
 * Records files kept in the vault. Each row holds a file's original path and name, where its
 * encrypted copy and encrypted preview are stored, a media type and a creation time stamp.
 * addVault inserts a row and returns its id, deleteVault removes one by id, and getVaultItems
 * lists every row, newest first, as VaultItem objects. The writable database is opened in the
 * constructor.
 */
package app.data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import helper.common.utils.CommonUtils;
import app.model.VaultItem;

public class VaultDatabase extends SQLiteOpenHelper {

    public SQLiteDatabase db;

    public VaultDatabase(Context context) {
        super(context, "vault.db", null, 2);
        db = getWritableDatabase();
    }

    /**
     * Returns the new row id, or -1 if the insert fails, as it does when originalPath is null,
     * since original_path is NOT NULL.
     */
    public long addVault(String fileName, String originalPath, String encryptedPreviewPath,
                         String encryptedPath, String mediaType) {
        ContentValues values = new ContentValues();
        values.put("original_path", originalPath);
        values.put("original_file_name", fileName);
        values.put("encrypted_path", encryptedPath);
        values.put("encrypted_preview_path", encryptedPreviewPath);
        values.put("media_type", mediaType);
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss SSS", Locale.getDefault());
        // Uses the same fixed-width time format as the other stores, so the DESC order in
        // getVaultItems puts the newest row first.
        values.put(BrowserTabsDatabase.LINK_TIME, dateFormat.format(date));

        return db.insert("vault", null, values);
    }

    /**
     * An id with no row changes nothing.
     */
    public void deleteVault(int id) {
        db.delete("vault", "id = " + id, null);
    }

    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_VAULT = "CREATE TABLE vault (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "original_path TEXT NOT NULL," +
                "original_file_name TEXT , " +
                "encrypted_path TEXT, " +
                "encrypted_preview_path TEXT, " +
                "media_type TEXT," +
                BrowserTabsDatabase.LINK_TIME + " TEXT" +
                ")";
        db.execSQL(CREATE_TABLE_VAULT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("DELETE FROM vault");
        }
    }

    /**
     * Rows are ordered by the stored time, but that column is not read back. Each item's shown
     * time comes from its preview file.
     */
    public List<VaultItem> getVaultItems() {
        Cursor cursor = db.query("vault", new String[]{"id", "original_path",
                "original_file_name", "encrypted_path", "encrypted_preview_path", "media_type"},
                null, null, null, null, BrowserTabsDatabase.LINK_TIME + " DESC");

        List<VaultItem> vaultItems = new ArrayList<>();
        while (cursor.moveToNext()) {
            VaultItem vaultItem = new VaultItem();
            try {
                vaultItem.id = cursor.getInt(cursor.getColumnIndex("id"));
                vaultItem.originalPath = cursor.getString(cursor.getColumnIndex("original_path"));
                vaultItem.originalFileName = cursor.getString(cursor.getColumnIndex("original_file_name"));
                vaultItem.encryptedPath = cursor.getString(cursor.getColumnIndex("encrypted_path"));
                vaultItem.encryptedPreviewPath = cursor.getString(cursor.getColumnIndex("encrypted_preview_path"));
                vaultItem.mediaType = cursor.getString(cursor.getColumnIndex("media_type"));
                // The shown time is the preview file's last-modified time, and a file that does
                // not exist gives 0. A null preview path makes new File throw, and the item is
                // still added with the fields read before that and with time unset.
                File file = new File(cursor.getString(cursor.getColumnIndex("encrypted_preview_path")));
                long time = file.lastModified();
                vaultItem.time = CommonUtils.formatDate(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            vaultItems.add(vaultItem);
        }
        cursor.close();

        return vaultItems;
    }
}
