/*
 * Presents one element of a split cookie string as a CookieSource, with the domain fixed to
 * ".instagram.com". Example: parts {"a=1", " sessionid=x=y"} with index 1 give name "sessionid"
 * and value "x=y".
 */
package app.browser2;

import network.http.client.cookies.api.CookieSource;

import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.BrowserScreen;

public class CookieEntry implements CookieSource {
    public final String[] cookieParts;
    public final int index;

    public CookieEntry(BrowserScreen browserScreen, String[] cookieParts, int index) {
        this.cookieParts = cookieParts;
        this.index = index;
    }

    @Override // CookieSource
    public String getName() {
        // The text before the first "=", trimmed; an element "=v" gives an empty name.
        return this.cookieParts[this.index].split("=")[0].trim();
    }

    @Override // CookieSource
    public String getValue() {
        // Text after the first "=", trimmed: "a=b=c" gives "b=c". An element without "=" throws.
        return this.cookieParts[this.index].split("=", 2)[1].trim();
    }

    @Override // CookieSource
    public String getDomain() {
        return ".instagram.com";
    }
}
