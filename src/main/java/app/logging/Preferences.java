/*
 * Wraps a DelegatingPreferences store with typed get and put methods for Key objects, whose getKey
 * string is the stored name. Reads fall back to a default: for AppSettings.SettingKey keys this is
 * the key's own default value, and otherwise 0 or false. getLong takes its default from the caller
 * instead. Every put opens its own editor and calls commit(), not apply().
 */
package app.logging;

import app.dorbeno.ui.flags.AppSettings;

import java.util.Set;

/**
 * Typed access to the app's shared preferences by key; a missing value reads as the key's
 * default.
 */
public class Preferences<K extends Preferences.Key> {
    public interface Key {
        String getKey();
    }

    public static Set<String> defaultStringSet = null;

    /** Set to the app's SharedPreferences file when the application starts. */
    public final DelegatingPreferences preferences = new DelegatingPreferences();

    private static Object defaultOf(Key key) {
        // Only SettingKey carries a default; any other Key type gives null, which the getters turn
        // into 0 or false.
        return key instanceof AppSettings.SettingKey ? ((AppSettings.SettingKey) key).getDefaultValue() : null;
    }

    public boolean contains(K key) {
        return preferences.contains(key.getKey());
    }

    public void putInteger(K key, int value) {
        preferences.edit().putInt(key.getKey(), value).commit();
    }

    public void putInt(K key, int value) {
        putInteger(key, value);
    }

    public Integer getInteger(K key) {
        Object def = defaultOf(key);
        // A default that is not an Integer, such as null or a Boolean, falls back to 0. A
        // SettingKey whose default is 3 reads 3 until a value is stored.
        return preferences.getInt(key.getKey(), def instanceof Integer ? (Integer) def : 0);
    }

    public Integer getInt(K key) {
        return getInteger(key);
    }

    public void putBoolean(K key, boolean value) {
        preferences.edit().putBoolean(key.getKey(), value).commit();
    }

    public Boolean getBoolean(K key) {
        // Boolean.TRUE.equals makes a null or non-Boolean default read as false.
        return preferences.getBoolean(key.getKey(), Boolean.TRUE.equals(defaultOf(key)));
    }

    public void putLong(K key, long value) {
        preferences.edit().putLong(key.getKey(), value).commit();
    }

    public Long getLong(K key, long defaultValue) {
        return preferences.getLong(key.getKey(), defaultValue);
    }

    public void putString(K key, String value) {
        preferences.edit().putString(key.getKey(), value).commit();
    }
}
