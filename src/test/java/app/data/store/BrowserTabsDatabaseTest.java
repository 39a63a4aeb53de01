/*
 * Checks the cap on stored tab links: each tab keeps at most its twenty newest links, counted per
 * tab rather than across the whole table.
 */
package app.data.store;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.TabsLinks;

@RunWith(RobolectricTestRunner.class)
public class BrowserTabsDatabaseTest {

    static void visit(BrowserTabsDatabase tabs, long tabId, int page) {
        TabsLinks link = new TabsLinks();
        link.link = "http://tab" + tabId + ".example/" + page;
        tabs.saveTabLink(tabId, link);
    }

    @Test
    public void aTabKeepsItsOwnTwentyNewestLinksWhenAnotherTabHasNewerOnes() {
        BrowserTabsDatabase tabs = new BrowserTabsDatabase(RuntimeEnvironment.getApplication());
        for (int page = 0; page < 20; page++) {
            visit(tabs, 1, page);
        }
        for (int page = 0; page < 20; page++) {
            visit(tabs, 2, page);
        }
        // This twenty-first link of tab 1 is saved after tab 2's twenty newer ones. Tab 1 must
        // still end at twenty rows, with its oldest link, page 0, gone.
        visit(tabs, 1, 20);
        assertEquals(20, DatabaseUtils.queryNumEntries(tabs.db, "tab_links", "tab_id = ?", new String[]{"1"}));
        assertEquals(0, DatabaseUtils.queryNumEntries(tabs.db, "tab_links", "link = ?", new String[]{"http://tab1.example/0"}));
    }
}
