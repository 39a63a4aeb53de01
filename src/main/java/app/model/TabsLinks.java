/*
 * One link inside a browser tab: its own id, the owning tab's id, title, URL and selection flag.
 * toString labels the fields tab_id and is_url_selected.
 */
package app.model;

public class TabsLinks {

    public long id;
    public long tabId;
    public String title;
    public String link;
    public boolean selected;

    @Override
    public String toString() {
        return "TabsLinks{" +
                "id=" + id +
                ", tab_id=" + tabId +
                ", title='" + title + '\'' +
                ", link='" + link + '\'' +
                ", is_url_selected=" + selected +
                '}';
    }
}
