package app.util;

import b.f.a.a.a;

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

    public a prefs;

    public PrefsManager() {
        prefs = new a(AppController.instance);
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

        String obj = prefs.c("CookiesArray", null);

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
     * through an a_2(true) editor, and key is removed from e with commit(). A value missing from
     * both reads returns false, never null.
     */
    public Boolean getBoolean(String key) {
        a DBC2SharedPrefManager = prefs;
        Boolean bool = DBC2SharedPrefManager.a(Boolean.class, key, true);
        if (bool == null) {
            bool = DBC2SharedPrefManager.a(Boolean.class, key, false);
            if (bool != null) {
                boolean value = bool.booleanValue();
                a.a_2 editor = DBC2SharedPrefManager.new a_2(true);
                editor.putBoolean(key, value);
                DBC2SharedPrefManager.e.edit().remove(key).commit();
            }
        }
        return bool != null ? bool.booleanValue() : false;
    }

    /**
     * A null bool throws when unboxed.
     */
    public void putBoolean2(String key, Boolean bool) {
        a DBC2SharedPrefManager = prefs;
        a.a_2 editor = DBC2SharedPrefManager.new a_2();
        editor.putBoolean(key, bool.booleanValue());
        editor.b.apply();
    }

    /**
     * A null i2 throws when unboxed.
     */
    public void putInt(String key, Integer i2) {
        a DBC2SharedPrefManager = prefs;
        a.a_2 editor = DBC2SharedPrefManager.new a_2();
        editor.putInt(key, i2.intValue());
        editor.b.apply();
    }
}
