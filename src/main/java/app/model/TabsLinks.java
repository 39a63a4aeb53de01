package app.model;

/**
 * One link inside a tab. tabId matches BrowserTabs.tabId. toString prints snake_case labels.
 */
public class TabsLinks {

    public long linkId;
    public long tabId;
    public String title;
    public String link;
    public boolean isUrlSelected;

    @Override
    public String toString() {
        return "TabsLinks{" +
                "id=" + linkId +
                ", tab_id=" + tabId +
                ", title='" + title + '\'' +
                ", link='" + link + '\'' +
                ", is_url_selected=" + isUrlSelected +
                '}';
    }
}
