package app.ads.formats;

import android.content.Context;

public final class NoOpEventListener implements AdLoadListener {
    public static final AdLoadListener INSTANCE = new NoOpEventListener();

    @Override
    public final void handle(boolean z, Context context, AdEventContext eventContext) {

    }
}
