/*
 * Gives typed read and write access to the app's default shared preferences through an
 * ObscuredSharedPreferences wrapper, which is created once in the constructor. Each getter and
 * setter has a string-key form and a string-resource-id form. The resource form resolves the id
 * through the stored Context, so both forms reach the same entry. Getters return the caller's
 * default when the key is absent. Objects are stored as JSON strings made by one Gson instance, so
 * getObject reads back what putObject wrote.
 */
package com.calsavik.android.lib;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsavik.android.lib.tools.ObscuredSharedPreferences;

import java.lang.reflect.Type;

public class AppPreferences {

    private ObscuredSharedPreferences oSharedPreferences;
    /**
     * HTML escaping is off, so characters such as < and = stay literal in the stored JSON.
     * UPPER_CAMEL_CASE maps a field named price to the JSON key Price, so data written here must
     * be read with the same Gson settings.
     */
    private Gson mGson = new GsonBuilder().disableHtmlEscaping().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    private Context mContext;

    public AppPreferences(Context context){

        mContext = context;
        initPreference();
    }

    /**
     * setDefaultValues with readAgain false applies the defaults from pref_app only if they have
     * not been applied before. It runs before the wrapper is built, so the first reads already see
     * those defaults.
     */
    private void initPreference(){

        if (oSharedPreferences==null) {
            PreferenceManager.setDefaultValues(mContext, R.xml.pref_app, false);
            oSharedPreferences = new ObscuredSharedPreferences(mContext,PreferenceManager.getDefaultSharedPreferences(mContext));
        }
    }

    //getters
    public String getStringPreferences(String preferenceKeyName, String defaultValue){
        // The contains check returns the caller's default for a missing key without reading
        // through the wrapper.
        return oSharedPreferences.contains(preferenceKeyName)
            ? oSharedPreferences.getString(preferenceKeyName, defaultValue)
            :  defaultValue;
    }

    /**
     * The resource id is turned into its key string, so getStringPreferences(R.string.x, d) and
     * getStringPreferences(getString(R.string.x), d) read the same entry.
     */
    public String getStringPreferences(@StringRes int preferenceKeyName, String defaultValue){
        return getStringPreferences(mContext.getString(preferenceKeyName),defaultValue);
    }

    public long getLongPreferences(String preferenceKeyName, long defaultValue){
        return oSharedPreferences.contains(preferenceKeyName)
            ? oSharedPreferences.getLong(preferenceKeyName, defaultValue)
            : defaultValue;
    }

    public long getLongPreferences(@StringRes int preferenceKeyName, long defaultValue){
        return getLongPreferences(mContext.getString(preferenceKeyName),defaultValue);
    }

    public boolean getBooleanPreferences(String preferenceKeyName, boolean defaultValue){
        return oSharedPreferences.contains(preferenceKeyName)
            ? oSharedPreferences.getBoolean(preferenceKeyName, defaultValue)
            : defaultValue;
    }

    public boolean getBooleanPreferences(@StringRes int preferenceKeyName, boolean defaultValue){
        return getBooleanPreferences(mContext.getString(preferenceKeyName),defaultValue);
    }


    public int getIntPreferences(String preferenceKeyName, int defaultValue){
        return oSharedPreferences.contains(preferenceKeyName)
            ? oSharedPreferences.getInt(preferenceKeyName, defaultValue)
            : defaultValue;
    }

    public int getIntPreferences(@StringRes int preferenceKeyName, int defaultValue){
        return getIntPreferences(mContext.getString(preferenceKeyName),defaultValue);
    }

    /**
     * A missing key gives a null string, and Gson turns a null string into null, so an absent
     * object comes back as null rather than throwing. Pass a Type, for example from a TypeToken,
     * when the stored value is generic, such as a list.
     */
    public <T> T getObject(String prefKey, Type objectType) {
        String jsonStr = getStringPreferences(prefKey,null);
        return mGson.fromJson(jsonStr, objectType);
    }
    public <T> T getObject(@StringRes int prefKey, Type objectType) {
        return getObject(mContext.getString(prefKey),objectType);
    }


    /**
     * The cast to T is unchecked. If T does not match clazz, a ClassCastException appears only
     * where the caller uses the result.
     */
    public <T> T getObject(String prefKey, Class clazz) {
        String jsonStr = getStringPreferences(prefKey,null);
        return (T) mGson.fromJson(jsonStr, clazz);

    }
    public <T> T getObject(@StringRes int prefKey, Class clazz) {
        return getObject(mContext.getString(prefKey),clazz);
    }






    //setters
    public void putStringPreferences(String preferenceKeyName, String value){
        oSharedPreferences.edit()
            .putString(preferenceKeyName, value)
            .apply();
    }
    /**
     * The resource-id setters resolve the key inline instead of delegating, but they write to the
     * same key as the string form.
     */
    public void putStringPreferences(@StringRes int preferenceKeyName, String value){
        oSharedPreferences.edit()
            .putString(mContext.getString(preferenceKeyName), value)
            .apply();
    }

    public void putLongPreferences(String preferenceKeyName, long value){
        oSharedPreferences.edit()
            .putLong(preferenceKeyName, value)
            .apply();
    }
    public void putLongPreferences(@StringRes int preferenceKeyName, long value){
        oSharedPreferences.edit()
            .putLong(mContext.getString(preferenceKeyName), value)
            .apply();
    }

    public void putBooleanPreferences(String preferenceKeyName, boolean value){
        oSharedPreferences.edit()
            .putBoolean(preferenceKeyName, value)
            .apply();
    }
    public void putBooleanPreferences(@StringRes int preferenceKeyName, boolean value){
        oSharedPreferences.edit()
            .putBoolean(mContext.getString(preferenceKeyName), value)
            .apply();
    }

    public void putIntPreferences(String preferenceKeyName, int value){
        oSharedPreferences.edit()
            .putInt(preferenceKeyName, value)
            .apply();
    }
    public void putIntPreferences(@StringRes int preferenceKeyName, int value){
        oSharedPreferences.edit()
            .putInt(mContext.getString(preferenceKeyName), value)
            .apply();
    }

    /**
     * Gson writes a null obj as the text null, which getObject later reads back as null.
     */
    public void putObject(String prefKey, Object obj) {
        String serialized = mGson.toJson(obj);
        putStringPreferences(prefKey,serialized);
    }
    public void putObject(@StringRes int prefKey, Object obj) {
        String serialized = mGson.toJson(obj);
        putStringPreferences(mContext.getString(prefKey),serialized);
    }

}
