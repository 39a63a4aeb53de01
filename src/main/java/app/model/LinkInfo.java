/*
 * A URL paired with its title; both fields are public and start null.
 */
package app.model;

public class LinkInfo {

    public String url;

    public String title;
}
