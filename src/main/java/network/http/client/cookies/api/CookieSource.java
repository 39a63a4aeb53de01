package network.http.client.cookies.api;

/** A cookie to hand to a page: its name, value and domain. */
public interface CookieSource {

    String getName();

    String getValue();

    String getDomain();
}
