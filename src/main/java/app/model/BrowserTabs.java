package app.model;

import java.util.ArrayList;

/**
 * One browser tab with its list of links. currentLink starts as an empty TabsLinks rather than
 * null, and currentPosition starts at 0.
 */
public class BrowserTabs {

    public long tabId;

    public ArrayList<TabsLinks> links = new ArrayList<>();

    public boolean selected;

    public TabsLinks currentLink = new TabsLinks();

    public int currentPosition;

    @Override
    public String toString() {
        return "BrowserTabs{" +
                "id=" + tabId +
                ", links=" + links +
                ", is_tab_selected=" + selected +
                ", currentLink=" + currentLink +
                ", currentPosition=" + currentPosition +
                '}';
    }
}
