package network.http.client.cookies.impl.spec;

/** The cookie rules that BrowserScreen.buildCookies checks a page's origin against. */
public class CookieSpec {
}
