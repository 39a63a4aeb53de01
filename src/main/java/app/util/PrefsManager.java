package app.util;

import lib.prefs.store.core.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.model.Cookie;
import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;

/**
 * getInstance builds a new manager on every call. Nothing is shared between callers.
 */
public class PrefsManager {

    public PrefsStore prefs;

    public PrefsManager() {
        prefs = new PrefsStore(AppController.instance);
    }

    public static PrefsManager getInstance() {
        return new PrefsManager();
    }

    /**
     * Returns an empty list when CookiesArray is absent. The stored JSON must be an array of
     * objects with a value field.
     */
    public List<Cookie> getCookies() {

        List<Cookie> list = new ArrayList<>();

        String obj = prefs.getString("CookiesArray", null);

        if (obj != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Cookie>>() {
            }.getType();

            list = gson.fromJson(obj, type);
        }

        return list;
    }

    /**
     * Reads with the flag true first, then false. A value found only by the second read is put
     * through an Editor(true), and key is removed from sharedPreferences with commit(). A value missing from
     * both reads returns false, never null.
     */
    public Boolean getBoolean(String key) {
        Boolean bool = prefs.get(Boolean.class, key, true);
        if (bool == null) {
            bool = prefs.get(Boolean.class, key, false);
            if (bool != null) {
                boolean value = bool.booleanValue();
                PrefsStore.Editor editor = prefs.new Editor(true);
                editor.putBoolean(key, value);
                editor.apply();
                prefs.sharedPreferences.edit().remove(key).commit();
            }
        }
        return bool != null ? bool.booleanValue() : false;
    }

    /**
     * A null value throws when unboxed.
     */
    public void putBoolean(String key, Boolean value) {
        PrefsStore.Editor editor = prefs.new Editor();
        editor.putBoolean(key, value.booleanValue());
        editor.delegate.apply();
    }

    /**
     * A null value throws when unboxed.
     */
    public void putInt(String key, Integer value) {
        PrefsStore.Editor editor = prefs.new Editor();
        editor.putInt(key, value.intValue());
        editor.delegate.apply();
    }

    public void putString(String key, String value) {
        PrefsStore.Editor editor = prefs.new Editor();
        editor.putString(key, value);
        editor.delegate.apply();
    }
}
