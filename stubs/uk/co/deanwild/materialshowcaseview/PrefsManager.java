/* Stand-in for MaterialShowcaseView's PrefsManager: whether a showcase id has been shown, kept in preferences. */
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    private final SharedPreferences preferences;
    private final String showcaseId;

    public PrefsManager(Context context, String showcaseId) {
        this.preferences = prefs(context);
        this.showcaseId = showcaseId;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
    }

    public boolean hasFired() {
        return preferences.getBoolean(showcaseId, false);
    }

    public void setFired() {
        preferences.edit().putBoolean(showcaseId, true).apply();
    }

    public static void resetShowcase(Context context, String showcaseId) {
        prefs(context).edit().remove(showcaseId).apply();
    }
}
