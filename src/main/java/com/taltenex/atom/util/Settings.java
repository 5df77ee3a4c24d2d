/*
 * Keeps the session and app flags in the private atom_settings preferences file, and every write
 * goes through put, which picks the preference type from the value's class. Most values are read
 * straight from the preferences on each call. The token is also mirrored in the static
 * currentToken, which saveToken sets and getCurrentToken refreshes from storage. Objects such as
 * the account and band are stored as Gson JSON strings and parsed back on each read.
 */
package com.taltenex.atom.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.taltenex.atom.Atom;
import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.model.band.DataBand;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The member's session and the app's switches, kept in the shared preferences.
 */
public class Settings {

    /**
     * Public and mutable; it matches storage only right after saveToken or getCurrentToken.
     */
    public static String currentToken;

    /**
     * Opened on each call through the application context from Atom, so callers need no Context.
     */
    private static SharedPreferences prefs() {
        return Atom.getAppContext().getSharedPreferences("atom_settings", Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key, so the matching getter then returns its default. Types other
     * than Boolean, Integer and Long are stored as their toString, which is how setPosition keeps
     * a JSONObject.
     */
    private static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) editor.remove(key);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value.toString());
        // apply writes to disk in the background, while reads right after already see the new
        // value in memory.
        editor.apply();
    }

    /** Null clears the session. */
    public static void saveToken(String token) {
        currentToken = token;
        put("token", token);
    }

    public static String getCurrentToken() {
        // Replaces the static field with the stored value, so after this call the field reflects
        // storage.
        currentToken = prefs().getString("token", null);
        return currentToken;
    }

    /** Stores the signed-in account and the mode of its gym. */
    public static void setUserSession(Account account) {
        put("account", new Gson().toJson(account));
        // Requires a non-null account with company and config; the crossfit flag is captured here
        // once and then served by isCrossfit.
        put("crossfit", account.getCompany().getConfig().isCrossfit());
    }

    public static Account getUserSession() {
        String json = prefs().getString("account", null);
        // Null until setUserSession has run; every call parses a new Account from the JSON.
        return json == null ? null : new Gson().fromJson(json, Account.class);
    }

    public static boolean isCrossfit() {
        return prefs().getBoolean("crossfit", false);
    }

    public static void saveId(int id) {
        put("user_id", id);
    }

    public static int userId() {
        // 0 when no id has been saved.
        return prefs().getInt("user_id", 0);
    }

    public static void setBand(DataBand band) {
        // A null band removes the key rather than storing the JSON text null.
        put("band", band == null ? null : new Gson().toJson(band));
    }

    public static DataBand getDataBand() {
        String json = prefs().getString("band", null);
        return json == null ? null : new Gson().fromJson(json, DataBand.class);
    }

    /** Address of the paired band, null when none is paired. */
    public static void setDeviceInfo(String address) {
        put("device", address);
    }

    public static String getDeviceInfo() {
        return prefs().getString("device", null);
    }

    public static void setPosition(JSONObject position) {
        // Stored as the object's JSON text and parsed again by getLastPosition; null removes it.
        put("position", position);
    }

    /**
     * Returns null both when nothing is stored and when the stored text isn't valid JSON.
     */
    public static JSONObject getLastPosition() {
        String json = prefs().getString("position", null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void setTimeCheckIn(Date date) {
        // Stored as epoch milliseconds; null removes the key.
        put("time_check_in", date == null ? null : date.getTime());
    }

    public static Date getTimeCheckIn() {
        // -1 marks absence, so any negative stored time also comes back as null.
        long time = prefs().getLong("time_check_in", -1);
        return time < 0 ? null : new Date(time);
    }

    public static void setLockCheckIn(boolean lock) {
        put("lock_check_in", lock);
    }

    public static void setSelectWoods(boolean select) {
        put("select_wod", select);
    }

    public static boolean getSelectWood() {
        return prefs().getBoolean("select_wod", false);
    }

    /**
     * Shares its name with the getter; passing a boolean selects this setter.
     */
    public static void isOnline(boolean online) {
        put("online", online);
    }

    public static boolean isOnline() {
        return prefs().getBoolean("online", false);
    }

    public static void setAvatarId(int id) {
        put("avatar", id);
    }

    public static int avatarId() {
        // 0 when no avatar has been set.
        return prefs().getInt("avatar", 0);
    }

    public static void setCalendar(boolean calendar) {
        put("calendar", calendar);
    }

    public static void setExpire(boolean expire) {
        put("expire", expire);
    }

    public static void setMultiStudy(boolean multi) {
        put("multi_study", multi);
    }

    public static void setNewRoutine(boolean newRoutine) {
        put("new_routine", newRoutine);
    }
}
