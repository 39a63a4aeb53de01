/*
 * Keeps browser tabs and each tab's link history in two SQLite tables, browser_tabs and tab_links,
 * joined by tab_links.tab_id. Each table has a selection flag. selectTab leaves at most one tab
 * selected, and selectTabLink or saveTabLink leave at most one link selected within a tab, each by
 * clearing the flag on all rows first. getTab reads a tab back with its links in stored-time
 * order. saveTabLink appends or refreshes links and caps a tab at 20, and deleteLinksAfter drops
 * links added after a given one. The writable database is opened in the constructor and shared
 * through db.
 */
package app.data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.model.BrowserTabs;
import app.model.TabsLinks;

public class BrowserTabsDatabase extends SQLiteOpenHelper {

    public static final String BROWSER_TABS = "browser_tabs";
    public static final String TABS_LINKS = "tab_links";
    /**
     * Public so BookmarkDatabase and VaultDatabase reuse it for their own time column.
     */
    public static final String LINK_TIME = "time";
    public static final String LINK_IS_URL_SELECTED = "is_url_selected";
    public static final String LINK_TAB_ID = "tab_id";

    /**
     * Both tables use this name for their own autoincrement key.
     */
    private final static String BROWSER_TABS_ID = "id";
    private final static String BROWSER_TABS_SELECTED = "is_tab_selected";
    private final static String BROWSER_TABS_ICON = "icon";
    private final static String BROWSER_TABS_TITLE = "title";
    private final static String BROWSER_TABS_LINK = "link";
    public SQLiteDatabase db;

    public BrowserTabsDatabase(Context context) {
        super(context, "browser_tabs.db", null, 2);
        db = getWritableDatabase();
    }

    /**
     * New tab and link rows default to selected (DEFAULT 1). Time is text in the fixed-width
     * format used by every store here.
     */
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_BROWSER_TABS = "CREATE TABLE " + BROWSER_TABS +
                " (" +
                BROWSER_TABS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                BROWSER_TABS_SELECTED + " INTEGER DEFAULT 1," +
                LINK_TIME + " TEXT" +
                ")";

        String CREATE_TABLE_BROWSER_LINKS = "CREATE TABLE " + TABS_LINKS +
                " (" +
                BROWSER_TABS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LINK_TAB_ID + " INTEGER NOT NULL," +
                LINK_IS_URL_SELECTED + " INTEGER DEFAULT 1, " +
                BROWSER_TABS_TITLE + " TEXT, " +
                BROWSER_TABS_LINK + " TEXT," +
                BROWSER_TABS_ICON + " BLOB, " +
                LINK_TIME + " TEXT" +
                ")";

        db.execSQL(CREATE_TABLE_BROWSER_TABS);
        db.execSQL(CREATE_TABLE_BROWSER_LINKS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version rise clears both tables without changing their columns.
        if (newVersion > oldVersion) {
            db.execSQL("DELETE FROM browser_tabs");
            db.execSQL("DELETE FROM tab_links");
        }
    }

    /**
     * When no tab has this id, returns an empty BrowserTabs with links left unset. Links come in
     * stored-time order. currentPosition is the selected link's index in that list, and if several
     * links are flagged, the last one wins.
     */
    public BrowserTabs getTab(long id) {
        Cursor cursor = db.query(BROWSER_TABS, new String[]{BROWSER_TABS_ID, BROWSER_TABS_SELECTED},
                BROWSER_TABS_ID + " = " + id, null, null, null, null);
        BrowserTabs tabs = new BrowserTabs();
        if (cursor.moveToFirst()) {
            ArrayList<TabsLinks> tabsLinks = new ArrayList<>();
            tabs.tabId = cursor.getInt(cursor.getColumnIndex(BROWSER_TABS_ID));
            tabs.selected = cursor.getInt(cursor.getColumnIndex(BROWSER_TABS_SELECTED)) != 0;
            // Ordering by the time text is chronological because every field is fixed-width and
            // zero-padded.
            Cursor linksCursor = db.query(TABS_LINKS, new String[]{BROWSER_TABS_ID, BROWSER_TABS_ICON,
                            BROWSER_TABS_TITLE, BROWSER_TABS_LINK, LINK_TAB_ID, LINK_IS_URL_SELECTED},
                    LINK_TAB_ID + " = " + cursor.getInt(cursor.getColumnIndex(BROWSER_TABS_ID)), null,
                    null, null, LINK_TIME + " ASC");

            while (linksCursor.moveToNext()) {
                TabsLinks tabLink = new TabsLinks();
                tabLink.selected = linksCursor.getInt(linksCursor.getColumnIndex(LINK_IS_URL_SELECTED)) != 0;
                tabLink.tabId = linksCursor.getInt(linksCursor.getColumnIndex(LINK_TAB_ID));
                tabLink.id = linksCursor.getInt(linksCursor.getColumnIndex(BROWSER_TABS_ID));
                tabLink.link = linksCursor.getString(linksCursor.getColumnIndex(BROWSER_TABS_LINK));
                tabLink.title = linksCursor.getString(linksCursor.getColumnIndex(BROWSER_TABS_TITLE));
                tabsLinks.add(tabLink);
                if (tabLink.selected) {
                    tabs.currentLink = tabLink;
                    tabs.currentPosition = linksCursor.getPosition();
                }
            }
            linksCursor.close();
            tabs.links = tabsLinks;
        }
        cursor.close();
        return tabs;
    }

    /**
     * The first statement clears every tab's flag and the second sets it on id. An id with no row
     * leaves no tab selected.
     */
    public void selectTab(long id) {
        db.execSQL("UPDATE " + BROWSER_TABS + " SET " +
                BROWSER_TABS_SELECTED + " = 0");
        db.execSQL("UPDATE " + BROWSER_TABS + " SET " +
                BROWSER_TABS_SELECTED + " = 1" +
                " WHERE " + BROWSER_TABS_ID + " = " + id);
    }

    /**
     * Makes tab the selected link of tabId. A link already stored for this tab is updated in
     * place, keeping its id and time, and tab.id is not changed. Home Page entries are always
     * inserted as new rows.
     */
    public TabsLinks saveTabLink(long tabId, TabsLinks tab) {
        // Clears the flag on all of this tab's links first, so the row written below is the only
        // selected one.
        db.execSQL("UPDATE " + TABS_LINKS + " SET " +
                LINK_IS_URL_SELECTED + " = 0" + " WHERE " +
                LINK_TAB_ID + " = " + tabId);

        ContentValues values = new ContentValues();
        // A null or empty title falls back to the link. If link is also null, title stays null and
        // nothing below is written, leaving the tab with no selected link.
        if (tab.title == null || tab.title.length() == 0) {
            tab.title = tab.link;
        }
        values.put(BROWSER_TABS_TITLE, tab.title);
        values.put(BROWSER_TABS_LINK, tab.link);
        values.put(LINK_TAB_ID, (int) tabId);
        values.put(LINK_IS_URL_SELECTED, 1);

        if (tab.title != null) {
            if (!tab.title.equals("Home Page")) {
                // The update hits every row of this tab with the same link and returns the count
                // changed. Only 0 falls through to an insert, which adds a time stamp so the new
                // row sorts last in getTab.
                if (db.update(TABS_LINKS, values,
                        LINK_TAB_ID + " = " + tabId + " AND " +
                                BROWSER_TABS_LINK + " = ?",
                        new String[]{String.valueOf(tab.link)}) <= 0) {
                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss SSS",
                            java.util.Locale.getDefault());
                    values.put(BrowserTabsDatabase.LINK_TIME, dateFormat.format(date));
                    // insert returns the new row id, or -1 if it fails.
                    tab.id = db.insert(TABS_LINKS, null, values);
                }
            } else {
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss SSS",
                        java.util.Locale.getDefault());
                values.put(BrowserTabsDatabase.LINK_TIME, dateFormat.format(date));
                tab.id = db.insert(TABS_LINKS, null, values);
            }
        }
        // Counts this tab's links after the write. For example, with ids 1 to 23 in this tab, the
        // delete below removes 1, 2 and 3.
        Cursor cursor = db.query(BrowserTabsDatabase.TABS_LINKS, new String[]{BROWSER_TABS_ID},
                LINK_TAB_ID + " = " + tabId,
                null, null, null, null);
        // This runs once a tab has 21 or more links. The kept set is the 20 highest ids within this
        // tab.
        if (cursor != null && cursor.getCount() > 20) {
            // keep only the 20 newest links
            db.execSQL("DELETE FROM " + TABS_LINKS + " where " + LINK_TAB_ID + " =" + tabId
                    + " AND " + BROWSER_TABS_ID + " not in ( select " + BROWSER_TABS_ID + " from " + TABS_LINKS +
                    " where " + LINK_TAB_ID + " = ?" +
                    " order by " + BROWSER_TABS_ID + " desc" +
                    " limit 0,20)", new Object[]{tabId});
        }
        // The cursor is used only for its count and is closed whether or not pruning ran.
        if (cursor != null) {
            cursor.close();
        }
        return tab;
    }

    /**
     * Removes the tab row and every link carrying its id. Tab flags are left alone, so deleting
     * the selected tab leaves no tab selected.
     */
    public void deleteTab(long id) {
        db.delete(BROWSER_TABS, BROWSER_TABS_ID + " = " + id, null);
        db.delete(TABS_LINKS, LINK_TAB_ID + " = " + id, null);
    }

    /**
     * Uses the same clear-then-set order as selectTab, scoped to one tab's links.
     */
    public void selectTabLink(long tabId, long linkId) {
        db.execSQL("UPDATE " + TABS_LINKS + " SET " +
                LINK_IS_URL_SELECTED + " = 0" + " WHERE " +
                LINK_TAB_ID + " = " + tabId);

        // For link id 5 this compares against the quoted text '5'. SQLite converts it for the
        // INTEGER key column, so it still matches.
        db.execSQL("UPDATE " + TABS_LINKS + " SET " +
                LINK_IS_URL_SELECTED + " = 1" + " WHERE " +
                LINK_TAB_ID + " = " + tabId + " AND " + BROWSER_TABS_ID + " ='" + (int) linkId + "'");
    }

    /**
     * Relies on ids growing with each insert, so every link of the tab inserted after
     * selectedLinkId is deleted. For example, with selected 7 and links 5 to 9, rows 8 and 9 go.
     * Selection flags are not changed.
     */
    public void deleteLinksAfter(long tabId, long selectedLinkId) {
        db.execSQL("DELETE FROM " + TABS_LINKS + " WHERE " +
                LINK_TAB_ID + " = " + tabId + " AND " + BROWSER_TABS_ID + " > " + selectedLinkId);
    }
}
