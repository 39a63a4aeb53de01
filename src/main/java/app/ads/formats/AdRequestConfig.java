package app.ads.formats;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

public final class AdRequestConfig {
    public final Context context;
    public final AdConfiguration config;
    public final Bundle extras;
    @Nullable
    public final AdSignal signal;

    public AdRequestConfig(AdRequestConfigParams params) {
        this.context = params.context;
        this.config = params.config;
        this.extras = params.extras;
        this.signal = params.signal;
    }
}
