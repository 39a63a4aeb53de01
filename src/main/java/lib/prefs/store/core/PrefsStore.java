package lib.prefs.store.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences store: one SharedPreferences file. A value is kept in one of two forms:
 * the secure form under SECURE_PREFIX + key, which the store reads and writes by default, or the
 * legacy plain form under the key itself. Both are plain text in the one file; the secure form is
 * told apart only by its key.
 */
public class PrefsStore {

    public static final String SECURE_PREFIX = "secure.";

    public final SharedPreferences sharedPreferences;

    public PrefsStore(Context context) {
        sharedPreferences = context.getSharedPreferences("prefs_store", Context.MODE_PRIVATE);
    }

    static String keyOf(String key, boolean secure) {
        return secure ? SECURE_PREFIX + key : key;
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(keyOf(key, true), defValue);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(keyOf(key, true), defValue);
    }

    /**
     * The value stored under key in the given form, or null when there is none or it is of
     * another type.
     */
    public <T> T get(Class<T> type, String key, boolean secure) {
        Object value = sharedPreferences.getAll().get(keyOf(key, secure));
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** Writes the secure form, or without secure the legacy form. Nothing is stored before apply(). */
    public class Editor {

        public final SharedPreferences.Editor delegate = sharedPreferences.edit();
        private final boolean secure;

        public Editor() {
            this(true);
        }

        public Editor(boolean secure) {
            this.secure = secure;
        }

        public Editor putString(String key, String value) {
            delegate.putString(keyOf(key, secure), value);
            return this;
        }

        public Editor putInt(String key, int value) {
            delegate.putInt(keyOf(key, secure), value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            delegate.putBoolean(keyOf(key, secure), value);
            return this;
        }

        public void apply() {
            delegate.apply();
        }
    }
}
