/*
 * Stores bookmarks in one SQLite table, bookmarks, with icon, title, link and time columns, and
 * answers whether a URL is already saved. The constructor opens the writable database at once, so
 * onCreate runs then for a new file.
 */
package app.data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.model.LinkInfo;

public class BookmarkDatabase extends SQLiteOpenHelper {

    public SQLiteDatabase db;
    private final static String BOOKMARK_ICON = "icon";
    private final static String BOOKMARK_TITLE = "title";
    private final static String BOOKMARK_LINK = "link";

    public BookmarkDatabase(Context context) {
        super(context, "bookmarks.db", null, 2);
        db = getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_BOOKMARKS = "CREATE TABLE " + "bookmarks" +
                " (" +
                BOOKMARK_ICON + " BLOB," +
                BOOKMARK_TITLE + " TEXT, " +
                BOOKMARK_LINK + " TEXT, " +
                BrowserTabsDatabase.LINK_TIME + " TEXT" +
                ")";

        db.execSQL(CREATE_TABLE_BOOKMARKS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A newer schema version only clears the rows and keeps the table as created.
        if (newVersion > oldVersion) {
            db.execSQL("DELETE FROM bookmarks");
        }
    }

    public boolean isBookmarked(String url) {
        // LIKE with the URL as its pattern compares ASCII letters case-insensitively, and any % or
        // _ in the URL acts as a wildcard.
        Cursor cursor = db.query("bookmarks", new String[]{BOOKMARK_TITLE, BOOKMARK_LINK},
                "link LIKE ?", new String[]{String.valueOf(url)}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Only title, link and time are written, so icon stays null. Duplicate links are not checked
     * here.
     */
    public void addBookmark(LinkInfo linkInfo) {
        ContentValues values = new ContentValues();
        values.put(BOOKMARK_TITLE, linkInfo.title);
        values.put(BOOKMARK_LINK, linkInfo.url);

        Date date = Calendar.getInstance().getTime();
        // Every field is fixed-width and zero-padded, so these strings sort in time order.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss SSS", Locale.getDefault());
        values.put(BrowserTabsDatabase.LINK_TIME, dateFormat.format(date));
        db.insert("bookmarks", null, values);
    }

}
