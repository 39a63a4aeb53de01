package app.model;

/**
 * A language of the language dialog: its name, its code, and whether it is the chosen one.
 */
public class LanguageItem {

    public String name;
    public String code;
    public boolean selected;

    public LanguageItem(String name, String code, boolean selected) {
        this.name = name;
        this.code = code;
        this.selected = selected;
    }
}
