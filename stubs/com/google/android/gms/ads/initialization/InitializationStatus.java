/* Stand-in for the Google Mobile Ads SDK (v20 API): no network; loads hand back a blank ad. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
