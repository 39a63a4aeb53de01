package app.ads.formats;

import com.google.android.gms.ads.internal.util.zzbz;

import java.util.Map;

public final class HttpTrackHandler implements GmsgHandler {
    public static final GmsgHandler INSTANCE = new HttpTrackHandler();

    @Override
    public final void onGmsg(Object obj, Map map) {
        AdWebViewHost host = (AdWebViewHost) obj;
        GmsgHandler<WebViewDelegate> sharedHandler = GmsgHandlers.sharedHandler;
        String str = (String) map.get("");
        if (str == null) {
            AdLogger.logWarning("URL missing from httpTrack GMSG.");
        } else {
            new zzbz(host.getContext(), ((AdWebViewHostImpl) host).getVersionInfo().clientVersion, str).zzb();
        }
    }
}
