/*
 * Holds one cookie value; PrefsManager reads lists of these from stored JSON.
 */
package app.model;

public class Cookie {

    public String value;
}
