package app.data.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores visited pages, one row per link. The database is opened, and created if needed, as soon
 * as an instance is made.
 */
public class BrowserHistoryManager extends SQLiteOpenHelper {

    public SQLiteDatabase db;

    public BrowserHistoryManager(Context context) {
        super(context, "browser_history.db", null, 2);
        db = getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE visited_pages (title TEXT, link TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade empties visited_pages but keeps the old columns.
        if (newVersion > oldVersion) {
            db.execSQL("DELETE FROM visited_pages");
        }
    }

    public void clearHistory() {
        db.delete("visited_pages", null, null);
    }
}
