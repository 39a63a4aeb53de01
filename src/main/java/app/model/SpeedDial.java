package app.model;

/**
 * A speed-dial site on the home screen. dialpad is true for the sites the user added.
 */
public class SpeedDial {

    public String title;
    public String url;
    public int icon;
    public boolean dialpad;

    public SpeedDial() {
    }

    public SpeedDial(String title, String url, int icon, boolean dialpad) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.dialpad = dialpad;
    }
}
