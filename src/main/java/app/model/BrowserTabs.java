package app.model;

import java.util.ArrayList;

/**
 * One browser tab with its list of links. selectedTab starts as an empty TabsLinks rather than
 * null, and selectedLinkPos starts at 0.
 */
public class BrowserTabs {

    public long tabId;

    public ArrayList<TabsLinks> links = new ArrayList<>();

    public boolean isTabSelected;

    public TabsLinks selectedTab = new TabsLinks();

    public int selectedLinkPos;

    @Override
    public String toString() {
        return "BrowserTabs{" +
                "id=" + tabId +
                ", links=" + links +
                ", is_tab_selected=" + isTabSelected +
                ", objSelectedTab=" + selectedTab +
                ", selectedLinkPos=" + selectedLinkPos +
                '}';
    }
}
