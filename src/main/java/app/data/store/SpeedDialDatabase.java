/*
 * Creates the speed dial store: one SQLite table, sites, with an autoincrement id, title, url and
 * a dialpad integer. The writable database is opened in the constructor and exposed as db.
 */
package app.data.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SpeedDialDatabase extends SQLiteOpenHelper {

    public SQLiteDatabase db;

    public SpeedDialDatabase(Context context) {
        super(context, "speed_dial_sites.db", null, 2);
        db = getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_SITES = "CREATE TABLE sites (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT," +
                "url TEXT," +
                "dialpad INTEGER" +
                ")";
        db.execSQL(CREATE_TABLE_SITES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving to a newer version empties sites but keeps its columns.
        if (newVersion > oldVersion) {
            db.execSQL("DELETE FROM sites");
        }
    }

}
