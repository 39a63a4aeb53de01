/*
 * Checks, against a Robolectric application, that a bookmark added through addBookmark is reported
 * by isBookmarked for its exact URL only. The bookmarks table holds one row whose title column
 * comes back first. Deleting that row by link makes isBookmarked false again.
 */
package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.LinkInfo;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDatabaseTest {

    @Test
    public void addListAndDeleteBookmark() {
        BookmarkDatabase bookmarks = new BookmarkDatabase(RuntimeEnvironment.getApplication());
        LinkInfo page = new LinkInfo();
        page.url = "https://example.org/a";
        page.title = "Example";
        bookmarks.addBookmark(page);

        assertTrue(bookmarks.isBookmarked("https://example.org/a"));
        assertFalse(bookmarks.isBookmarked("https://example.org/b"));
        // With a single row the newest-first order does not matter; column 0 is the title because
        // of the order of the projection.
        try (Cursor c = bookmarks.db.query("bookmarks", new String[]{"title", "link"}, null, null, null, null, "time DESC")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Example", c.getString(0));
        }

        // The row is deleted straight from the table, so the last assertion shows that
        // isBookmarked reflects the table's current contents.
        bookmarks.db.delete("bookmarks", "link = ?", new String[]{page.url});
        assertFalse(bookmarks.isBookmarked(page.url));
    }
}
