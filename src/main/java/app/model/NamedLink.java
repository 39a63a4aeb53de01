/*
 * Pairs a display name with a link string; both fields are public and mutable.
 */
package app.model;

public class NamedLink {

    public String name;
    public String link;
}
