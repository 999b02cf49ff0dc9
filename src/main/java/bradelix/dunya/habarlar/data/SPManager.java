/*
 * Wraps one SharedPreferences file for the whole app and hands out a shared instance tied to the
 * application context. Strings and ints are read with fixed defaults and written with apply.
 * Readers therefore see a new value at once, while the disk write happens in the background.
 */
package bradelix.dunya.habarlar.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide SharedPreferences access. getData returns null and getIntData 0 for a missing key.
 */
public class SPManager {
    public static final String PHONE = "phone";
    public static final String USERNAME = "username";
    public static final String ID = "id";
    public static final String LANG = "lang";
    public static final String SUBSCRIBES = "subscribes";

    private static SPManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SPManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("dunyahabar", Context.MODE_PRIVATE);
    }

    public static synchronized SPManager getInstance(Context context) {
        // Holding the application context rather than an Activity avoids keeping a screen alive;
        // the instance is rebuilt only if that context differs.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new SPManager(app);
        return instance;
    }

    public String getData(String key) {
        return preferences.getString(key, null);
    }

    public String getData(String key, String def) {
        return preferences.getString(key, def);
    }

    public int getIntData(String key) {
        // Reading a key that was stored as a string throws ClassCastException.
        return preferences.getInt(key, 0);
    }

    public void setdata(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setIntdata(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
